/*
 * Pulls stored workout records from a connected device through a chain of Bluetooth requests, each
 * sent from the reply handler of the one before. sync() asks for the real-time record count, and
 * onSuccess dispatches on the reply's command type to fetch and save real-time sport data. When
 * GPS sync is enabled it then fetches the GPS count and track data, saves each track by timestamp
 * and asks the device to delete its GPS data. The chain ends in onSyncWorkoutEnd, which reports
 * completion and asks the device to drop its real-time records. A listener must be set before
 * sync(), since several paths call it without a null check.
 */
package cn.selnorex.presenter.logic;

import android.util.LongSparseArray;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.R;
import cn.selnorex.presenter.helper.RidePresenterHelper;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.workout.data.RidePolyLineMode;

import java.util.List;

public class WorkoutDataSyncManager implements PVBluetoothCallback, IGPSDataCallback
{
	private PowerContext mContext;
	private OnWorkoutDataSyncListener mSyncListener;

	/**
	 * Read once the real-time data is saved: true adds the GPS count and data phase before the
	 * sync ends, false ends the sync right there.
	 */
	private boolean mIsNeedSyncGps;

	public WorkoutDataSyncManager(PowerContext context)
	{
		mContext = context;
	}

	public void setNeedSyncGps(boolean needSyncGps)
	{
		mIsNeedSyncGps = needSyncGps;
	}

	public void sync()
	{
		mSyncListener.onWorkoutSyncStart();
		mContext.getPVBluetoothCall().getRealTimeSportDataCount(this);
	}

	public void setOnWorkoutDataSyncListener(OnWorkoutDataSyncListener listener)
	{
		mSyncListener = listener;
	}

	private void onSyncWorkoutEnd()
	{
		mSyncListener.onWorkoutSyncComplete();
		// The deletion is sent with a null callback, so its outcome is not handled by this
		// manager.
		mContext.getPVBluetoothCall().deleteRealTimeSportTime(null);
	}

	@Override
	public void onProgress(int total, int progress)
	{
		if (mSyncListener != null)
		{
			// Integer percentage that truncates, e.g. progress 3 of total 7 gives 300 / 7 = 42;
			// total must be above zero.
			mSyncListener.onWorkoutGpsSyncProgress((progress * 100) / total);
		}
	}

	@Override
	public void onComplete()
	{

	}

	@Override
	public void onError(int errorCode)
	{
		if (mSyncListener != null)
		{
			mSyncListener.onWorkoutSyncError(mContext.getString(R.string.s_failed) + errorCode);
		}
	}

	@Override
	public void onSuccess(Object[] paramsArray, int v, int length, String deviceMac, BluetoothCommandType type)
	{
		// Per-device state looked up by MAC; the real-time count and data replies are read from it
		// rather than from paramsArray.
		BluetoothVar bluetoothVar = PBluetooth.INSTANCE.getBluetoothVarByMAC(deviceMac);
		if (BluetoothCommandType.GET_REAL_TIME_SPORT_DATA_COUNT == type)
		{
			int count = bluetoothVar.realTimeSportCount;
			if (count > 0)
			{
				mContext.getPVBluetoothCall().getRealTimeSportTime(this, count);
			} else
			{
				// With no records there is nothing to delete, so completion is reported directly
				// instead of through onSyncWorkoutEnd.
				mSyncListener.onWorkoutSyncComplete();
			}
		} else if (BluetoothCommandType.GET_REAL_TIME_SPORT_DATA == type)
		{
			List<RealTimeSportDB> dbList = ModeConvertUtil.realTimeSportBTToRealTimeSportDBList(bluetoothVar.realTimeSportBTDataList);
			mContext.getPVDBCall().addRealTimeSportList(dbList);
			RidePresenterHelper.saveRideRealTimeSport(dbList);

			if (mIsNeedSyncGps)
			{
				mContext.getPVBluetoothCall().getGPSCount(this, 0);
			} else
			{
				onSyncWorkoutEnd();
			}

		} else if (BluetoothCommandType.GET_GPS_COUNT == type)
		{
			// Unlike the real-time count, the GPS count arrives as the first reply parameter.
			int count = (int) paramsArray[0];
			if (count > 0)
			{
				loadGpsData(count);
			} else
			{
				onSyncWorkoutEnd();
			}

		} else if (BluetoothCommandType.GET_GPS_DATA_EX == type)
		{
			// A reply without parameters leads to no further listener call.
			if (paramsArray != null && paramsArray.length > 0)
			{
				LongSparseArray gpsDataArray = (LongSparseArray) paramsArray[0];
				boolean saveFailed = false;
				for (int i = 0; i < gpsDataArray.size(); i++)
				{
					long time = gpsDataArray.keyAt(i);
					List<RidePolyLineMode> gpsInfoList = ModeConvertUtil.gpsBTDataToRideLocation((List) gpsDataArray.valueAt(i));
					// A failed save for one timestamp is logged and skipped. The other entries are
					// still saved, but the device GPS data is then kept.
					try
					{
						PresenterAppContext.INSTANCE.getPowerContext().getWorkoutLocationManager().saveRideInfo(time, gpsInfoList);
					} catch (Exception e)
					{
						e.printStackTrace();
						saveFailed = true;
					}
				}

				if (saveFailed)
				{
					if (mSyncListener != null)
					{
						mSyncListener.onWorkoutSyncError(mContext.getString(R.string.s_failed));
					}
				} else
				{
					// Device GPS data is deleted only when every timestamp saved; the
					// DELETE_GPS_DATA_EX reply to this request then ends the sync in the branch
					// below.
					mContext.getPVBluetoothCall().deleteAllGPSData(this);
				}
			}
		} else if (BluetoothCommandType.DELETE_GPS_DATA_EX == type)
		{
			onSyncWorkoutEnd();
		}
	}

	@Override
	public void onFail(String deviceMac, BluetoothCommandType type)
	{
		mSyncListener.onWorkoutSyncError(mContext.getString(R.string.s_failed));
	}

	private void loadGpsData(int count)
	{
		if (mSyncListener != null)
		{
			mSyncListener.onWorkoutGpsSyncStart();
		}

		// Passes 0 and the reported count, with this manager registered both as the command
		// callback and as the GPS data callback.
		mContext.getPVBluetoothCall().getGPSDataEx(this, this, 0, count);
	}

	/**
	 * On workout data sync listener.
	 */
	public interface OnWorkoutDataSyncListener
	{
		void onWorkoutSyncStart();

		void onWorkoutSyncComplete();

		/**
		 * Receives the percentage computed in onProgress.
		 */
		void onWorkoutGpsSyncProgress(int progress);

		void onWorkoutGpsSyncStart();

		void onWorkoutSyncError(String errorInfo);
	}
}
