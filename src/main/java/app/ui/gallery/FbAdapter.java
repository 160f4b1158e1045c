/*
 * Lists friends from a list of FbEntity objects in a RecyclerView, with one inflated row per
 * entry. Each bind fills the row's avatar, loaded as a circle, and its name text from the entity
 * at that position.
 */
package app.ui.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.profile.entity.FbEntity;

import java.util.List;

public class FbAdapter extends RecyclerView.Adapter{
    /**
     * Raw list kept as given; each element is cast to FbEntity when bound, and its size is the
     * item count.
     */
    private List items;

    public FbAdapter(List src){
        items = src;
    }

    static class FbViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        FrescoImageView avatarView;

        public FbViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.fb_dialog_friend_name);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.fb_dialog_friend_icon);
        }
    }

    private void bindLike(FbViewHolder h, int pos){

        // The entity's id is passed as the image URL, and the chain ends with loadImageSource
        // after the round-as-circle option is set.
        h.avatarView
            .setImageUrl(((FbEntity) items.get(pos)).getId())
            .setRoundAsCircle(true)
            .loadImageSource();
    }

    private void bindName(FbViewHolder h, int pos){
        h.nameView.setText(((FbEntity) items.get(pos)).getName());
    }

    /**
     * Called from onBindViewHolder; binds the avatar first and then the name for the same
     * position.
     */
    public void bindItem(FbViewHolder viewHolder, final int position){
        bindLike(viewHolder, position);
        bindName(viewHolder, position);
    }

    @Override
    public FbViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        return new FbViewHolder(LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.card_fb_friend_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FbViewHolder) viewHolder, i);
    }
}
