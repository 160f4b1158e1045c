/*
 * Section of GreetActivity's horizontal user list: one card per greet-list user with the round
 * avatar, the nickname and a check mark that follows the entity's select flag. The list is the
 * activity's own, so a toggled flag shows after the activity notifies the adapter. A tap reports
 * the card's position to OnUserClickListener.
 */
package greetcard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.greet.entity.GreetUserItemEntity;

import java.util.List;

import adapter.CardListAdapter;

public class GreetUserCard implements CardListAdapter.ItemDelegate {

    private final OnUserClickListener listener;
    private final List users;

    public interface OnUserClickListener {
        void onUserClick(int position);
    }

    public GreetUserCard(Context context, OnUserClickListener listener, List users) {
        this.listener = listener;
        this.users = users;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_greet_user_card;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new UserViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        GreetUserItemEntity user = (GreetUserItemEntity) users.get(position);
        userHolder.avatar.setRoundAsCircle(true).setImageUrl(user.getPic()).loadImageSource();
        userHolder.nickname.setText(user.getNickname());
        userHolder.check.setVisibility(user.isSelect() ? View.VISIBLE : View.GONE);
        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        private final FrescoImageView avatar;
        private final TextView nickname;
        private final ImageView check;

        private UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.greet_user_avatar);
            nickname = itemView.findViewById(R.id.greet_user_nickname);
            check = itemView.findViewById(R.id.greet_user_check);
        }
    }
}
