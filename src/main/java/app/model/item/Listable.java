package app.model.item;

/**
 * Member-less interface; implementing it adds no behaviour, only the type.
 */
public interface Listable {
}
