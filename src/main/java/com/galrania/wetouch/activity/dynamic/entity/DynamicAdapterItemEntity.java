/*
 * Pairs a DynamicItemEntity with a Type tag through plain getters and setters, and DYNAMIC is the
 * only Type value, so every item carries that same tag.
 */
package com.galrania.wetouch.activity.dynamic.entity;

import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;

public class DynamicAdapterItemEntity
{
	public enum Type
	{
		DYNAMIC
	}

	private DynamicItemEntity entity;
	private Type type;

	public DynamicItemEntity getEntity()
	{
		return entity;
	}

	public Type getType()
	{
		return type;
	}

	public void setEntity(DynamicItemEntity entity)
	{
		this.entity = entity;
	}

	public void setType(Type type)
	{
		this.type = type;
	}
}
