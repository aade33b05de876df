/*
 * Serializable pair of a timestamp and a path string, set in the constructor and changeable
 * through setters; UIModuleCallBackInfo carries it in its agpsInfo field.
 */
package cn.selnorex.presenter.mode;

import java.io.Serializable;

public class AGPSInfo implements Serializable
{
	private long currentStamp;
	private String path;

	public AGPSInfo(long currentStamp, String path)
	{
		this.currentStamp = currentStamp;
		this.path = path;
	}

	public long getCurrentStamp()
	{
		return currentStamp;
	}

	public void setCurrentStamp(long currentStamp)
	{
		this.currentStamp = currentStamp;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
