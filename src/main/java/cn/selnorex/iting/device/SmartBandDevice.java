/*
 * Empty abstract base for band-type devices implementing IWatchDevice.
 */
package cn.selnorex.iting.device;

public abstract class SmartBandDevice implements IWatchDevice
{
}
