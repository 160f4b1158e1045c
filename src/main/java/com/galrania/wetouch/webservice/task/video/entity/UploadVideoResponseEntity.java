/*
 * Gson maps the upload reply onto this object: the short JSON keys "Gallery", "Video" and "s" fill
 * the gallery path, the video path and the status. UploadVideoTask treats status 1 as success.
 */
package com.galrania.wetouch.webservice.task.video.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadVideoResponseEntity implements Serializable
{
	@SerializedName("Gallery")
	private String galleryPath;
	@SerializedName("Video")
	private String videoPath;
	@SerializedName("s")
	private int    status;

	public String getGalleryPath()
	{
		return galleryPath;
	}

	public int getStatus()
	{
		return status;
	}

	public String getVideoPath()
	{
		return videoPath;
	}

	public void setGalleryPath(String galleryPath)
	{
		this.galleryPath = galleryPath;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setVideoPath(String videoPath)
	{
		this.videoPath = videoPath;
	}
}
