/*
 * Lists country code entries, one row each, showing the entry value and a check icon driven by its
 * selected flag. Taps report the row's layout position to CountryCodeListener. This section never
 * changes any entry's selected flag itself, so a new selection shows only after the listener side
 * updates the entries and the rows are bound again.
 */
package app.boost.dating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.util.List;

import adapter.CardListAdapter;

/**
 * 國碼選單
 **/
public class CountryCodeAdapter implements CardListAdapter.Section {

    private List countries;
    private CountryCodeListener listener;

    public CountryCodeAdapter(CountryCodeListener listener, List countries) {
        this.listener = listener;
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (countries == null || countries.isEmpty()) {
            return 0;
        } else {
            return countries.size();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_country_code_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryCodeDataEntity country = (CountryCodeDataEntity) countries.get(position);
        CountryViewHolder vieWHolder = (CountryViewHolder) holder;
        bindName(vieWHolder, country);
        bindSelected(vieWHolder, country);
    }

    private void bindName(CountryViewHolder vieWHolder, CountryCodeDataEntity country) {
        vieWHolder.nameText.setText(country.getValue());
    }

    private void bindSelected(CountryViewHolder vieWHolder, CountryCodeDataEntity country) {
        // The icon's selected state only mirrors isSelected at bind time, so a change in selection
        // needs a rebind to show.
        vieWHolder.checkIcon.setSelected(country.isSelected());
    }

    public interface CountryCodeListener {
        void onCountrySelected(int position);
    }

    private class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView checkIcon;

        private CountryViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            nameText = view.findViewById(R.id.country_name_txv);
            checkIcon = view.findViewById(R.id.country_check_img);
        }

        @Override
        public void onClick(View v) {
            // The reported value is RecyclerView's layout position, the row as currently laid out,
            // rather than a position stored at bind time.
            listener.onCountrySelected(getLayoutPosition());
        }
    }
}
