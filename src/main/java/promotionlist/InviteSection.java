/*
 * Section of FreeDiamondVipActivity's horizontal invite list: one card per invite of the period,
 * showing the invited member's avatar and nickname, or an empty card while the invite is still
 * open.
 */
package promotionlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.invite.entity.InviteMemberEntity;

import java.util.List;

import adapter.CardListAdapter;

/**
 * Draws as many rows as invitePeriodCount, whatever the size of members. For example, 2 members
 * and a count of 5 give two member cards and three empty ones. With 3 members and a count of 2,
 * only the first two members are drawn.
 */
public class InviteSection implements CardListAdapter.ItemDelegate {

    private final List<InviteMemberEntity> members;
    private final int invitePeriodCount;

    public InviteSection(List<InviteMemberEntity> members, int invitePeriodCount) {
        this.members = members;
        this.invitePeriodCount = invitePeriodCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invite_member;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrescoImageView avatar = holder.itemView.findViewById(R.id.invite_member_avatar);
        TextView nickname = holder.itemView.findViewById(R.id.invite_member_nickname);
        // A null list and a position past the last member both take the empty-card branch.
        if (members != null && position < members.size()) {
            InviteMemberEntity member = members.get(position);
            avatar.setRoundAsCircle(true).setImageUrl(member.getPicturePath()).loadImageSource();
            nickname.setText(member.getNickname());
        } else {
            avatar.setRoundAsCircle(true).setImageResId(R.drawable.ic_invite_empty).loadImageSource();
            // The nickname is cleared because holders are reused. Without this, an empty card
            // could still show the nickname of the member it was last bound to.
            nickname.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return invitePeriodCount;
    }
}
