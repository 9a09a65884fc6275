/*
 * Adapter for a dropdown list of strings: each row inflates word_dropdown_item, recycling
 * convertView when given one, and shows its string in tvDropDownName. The list is held by
 * reference and swapped wholesale through setItems, which also refreshes the views. The filter
 * returned by getFilter leaves the list as it is, so the shown entries are exactly those last
 * passed in.
 */
package app.ui.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prodict.de.R;

import java.util.List;

public class WordAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The caller's list is kept, not copied, and must not be null because getCount calls size on
     * it.
     */
    private List<String> items;

    public WordAdapter(Context context, List<String> dictionaries) {
        this.context = context;
        this.items = dictionaries;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new WordFilter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is; only its text is replaced below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.word_dropdown_item, parent, false);
        }

        String dictionary = getItem(position);
        TextView tvName = convertView.findViewById(R.id.tvDropDownName);
        tvName.setText(dictionary);

        return convertView;
    }

    /**
     * Set the adapter's list items.
     *
     * @param items the list of items.
     */
    public void setItems(List<String> items) {
        // Replacing the reference and then notifying makes the dropdown redraw from the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to a string once the items change.
        return position;
    }

    // Does not narrow the list; it always publishes the current items unchanged.
    private class WordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = items;
            filterResults.count = items.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; results are not read, the views are simply redrawn from the
            // current items.
            notifyDataSetChanged();
        }
    }
}
