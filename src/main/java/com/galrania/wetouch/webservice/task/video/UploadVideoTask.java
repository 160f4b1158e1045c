/*
 * Uploads a video file, plus an optional frame image, as a multipart POST and reports the result
 * to a listener. The overridden generate methods supply the multipart headers, the form body, the
 * upload URL and the entity type for the reply. A parsed reply comes back through onTaskSucceed,
 * which splits on its status, and a transport failure comes back through onTaskFailed, so exactly
 * one listener callback fires per request.
 */
package com.galrania.wetouch.webservice.task.video;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.video.entity.UploadVideoResponseEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadVideoTask extends WebServiceTask<UploadVideoResponseEntity>
{

	private File                           videoFile;
	private File                           videoFrameFile;
	private String                         videoMimeType;
	private OnUploadVideoTaskResponseListener             listener;

	public UploadVideoTask(File videoFile, File videoFrameFile, String videoMimeType,
			OnUploadVideoTaskResponseListener listener)
	{
		super();
		this.videoFile = videoFile;
		this.videoFrameFile = videoFrameFile;
		this.videoMimeType = videoMimeType;
		this.listener = listener;
		// The debug flag set here is passed to FactoryHeader later, in generateHttpHeaders.
		setDebug(false);
	}

	@Override
	public Map<String, String> generateHttpHeaders()
	{
		return FactoryHeader.getHeaders(FactoryHeader.ContentType.Multipart, debug);
	}

	@Override
	public Object generatePostBody()
	{
		// The "video" part is always present; its filename comes from videoFile and its type from
		// videoMimeType through MediaType.parse.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("video",
				videoFile.getName(), RequestBody.create(MediaType.parse(videoMimeType), videoFile));
		// 影片縮圖為選填
		if (videoFrameFile != null)
		{
			// The frame goes under the form name "gallery" with a fixed image/jpeg type.
			builder.addFormDataPart("gallery",
					videoFrameFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"),
							videoFrameFile));
		}
		return builder.build();
	}

	@Override
	public Type generateResultType()
	{
		return UploadVideoResponseEntity.class;
	}

	@Override
	public String generateServiceUrl()
	{
		return WebServiceHostCenter.getAndyServiceHost() + "/upload/video";
	}

	@Override
	public HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	public void onTaskSucceed(UploadVideoResponseEntity rObj)
	{
		// Only status 1 is success; any other value, e.g. 0, is passed on as returnCode with an
		// empty description, because this entity has no message field.
		if (rObj.getStatus() == 1)
		{
			listener.onUploadVideoTaskResponseSuccess(rObj);
		}
		else
		{
			listener.onUploadVideoTaskResponseFailed(rObj.getStatus(), "");
		}
	}

	@Override
	public void onTaskFailed(ErrorType errorType)
	{
		listener.onUploadVideoTaskNetworkError(errorType);
	}

	public interface OnUploadVideoTaskResponseListener
	{
		public void onUploadVideoTaskNetworkError(ErrorType errorType);

		public void onUploadVideoTaskResponseSuccess(UploadVideoResponseEntity offlineEntity);

		public void onUploadVideoTaskResponseFailed(int returnCode, String sysDesc);
	}
}
