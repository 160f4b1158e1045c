/*
 * Fetches a profile from the profile service as form data and stamps it with the requested member
 * id. It then trims the picture list to six and passes the profile to a listener. Without a member
 * id, no counterpart_id field is added to the form.
 */
package com.galrania.wetouch.webservice.task.profile;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostFormDataWebServiceTask;
import com.galrania.wetouch.webservice.task.profile.entity.PictureEntity;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;

import java.util.List;

public class ProfileTask extends PostFormDataWebServiceTask<ResponseEntity<ProfileDataEntity>> {

    private final ProfileResponseListener listener;
    /**
     * Stays null when the one-argument constructor is used, and onTaskSucceed writes that null
     * into the returned entity.
     */
    private String memberId;

    public ProfileTask(ProfileResponseListener listener) {
        this.listener = listener;
        setDebug(false);
    }

    public ProfileTask(ProfileResponseListener listener, String memberId) {
        this.listener = listener;
        this.memberId = memberId;
        setDebug(false);

        add("counterpart_id", memberId);
    }

    /**
     * Profile has limited 6 pictures in total, so choose top 6.
     */
    private void limitProfilePictureCount(ProfileDataEntity data) {
        if (data != null) {
            List<PictureEntity> list = data.getPictureList();
            if (list != null && !list.isEmpty()) {
                // Keeps the first six entries: for 9 pictures, subList(0, 6) holds indices 0 to 5.
                // The result is a view backed by the decoded list, not a copy.
                if (list.size() > 6) {
                    data.setPictureList(list.subList(0, 6));
                }
            }
        }
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHostPath("/file/fileShow.php");
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onProfileNetworkError(errorType);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<ProfileDataEntity> data) {
        if (data.getReturnCode() == 0 || data.getReturnCode() == 1) {
            // The member id is set before trimming and before the listener runs, so the listener
            // always sees both changes.
            data.getData().setMemberId(memberId);
            limitProfilePictureCount(data.getData());

            listener.onProfileResponseSuccess(data.getData());
        } else {
            listener.onProfileResponseError(data.getReturnCode(), data.getSysDesc());
        }
    }

    public interface ProfileResponseListener {

        void onProfileNetworkError(ErrorType errorType);

        void onProfileResponseError(int returnCode, String responseMessage);

        void onProfileResponseSuccess(ProfileDataEntity data);

    }

}
