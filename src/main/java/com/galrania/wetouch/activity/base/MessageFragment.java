/*
 * Concrete BaseFragment that maps server and JSON errors to the loading-data message and all other
 * errors to the network-error message, and forwards toasts to ErrorHandler with its host activity.
 */
package com.galrania.wetouch.activity.base;

import com.galrania.wetouch.R;
import com.galrania.wetouch.helper.ErrorHandler;
import com.galrania.wetouch.webservice.ErrorType;

public class MessageFragment extends BaseFragment {
  protected void showToast(int resId, String otherMessage) {
    ErrorHandler.handleError(getActivity(), resId, otherMessage);
  }

  @Override
  protected String getErrorMessage(ErrorType errorType) {
    switch (errorType) {
      case WEB_SERVER_ERROR:
      case JSON_ERROR:
        return getString(R.string.err_loading_data);
      default:
        return getString(R.string.err_network_error);
    }
  }

}
