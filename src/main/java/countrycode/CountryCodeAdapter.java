/*
 * Adapter that shows a list of country code entries in a spinner-style widget: the collapsed view
 * shows a flag image and "+code", while each dropdown row shows the entry's value followed by
 * "(+code)". Both views inflate the same item layout and keep their child views in a ViewHolder
 * stored as the view's tag, so recycled views skip the lookups. The list is held by reference and
 * cast to CountryCodeDataEntity at each position.
 */
package countrycode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Untyped list; every element is cast to CountryCodeDataEntity when bound, so it must hold
     * only that type.
     */
    private List entities;


    public CountryCodeAdapter(Context context, List entities) {
        this.context = context;
        this.entities = entities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country_code_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CountryCodeDataEntity entity = (CountryCodeDataEntity) entities.get(position);
        // Example: value "Japan" with country code 81 gives "Japan(+81)".
        String text = entity.getValue() + "(+" + entity.getCountryCode() + ")";
        // 16 dp is converted to pixels so the horizontal padding scales with screen density.
        int padding = DisplayUtils.dpToPx(context, 16);
        viewHolder.textView.setPadding(padding,0,padding,0);
        viewHolder.textView.setMaxLines(1);
        // 16 sp for dropdown rows, smaller than the 18 sp of the collapsed view.
        viewHolder.textView.setTextSize(16);
        viewHolder.textView.setText(text);
        return convertView;
    }

@Override
public View getView(int position, View view, ViewGroup parent) {
    ViewHolder viewHolder;
    if (view == null) {
        view = inflater.inflate(R.layout.item_country_code_spinner, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.flagView = (FrescoImageView)view.findViewById(R.id.flag);
        viewHolder.textView = (TextView)view.findViewById(R.id.text);
        view.setTag(viewHolder);
    } else {
        viewHolder = (ViewHolder) view.getTag();
    }
    CountryCodeDataEntity entity = (CountryCodeDataEntity) entities.get(position);
    viewHolder.flagView.setVisibility(View.VISIBLE);
    // The flag image is requested from the entry's URL on every bind, including for recycled
    // views.
    viewHolder.flagView.setImageUrl(entity.getFlagIconUrl()).loadImageSource();
    // Example: country code 81 gives "+81".
    String text = "+"+entity.getCountryCode();
    viewHolder.textView.setMaxLines(1);
    viewHolder.textView.setTextSize(18);
    viewHolder.textView.setText(text);
    return view;
}

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the entity, so callers reading the selected item get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView textView;
        FrescoImageView flagView;
    }
}
