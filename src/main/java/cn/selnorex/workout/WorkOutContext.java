/*
 * A BaseContext that also supplies the workout Bluetooth device, Bluetooth store and database
 * store; each implementer must return all three.
 */
package cn.selnorex.workout;

import cn.selnorex.architecture.presenter.BaseContext;
import cn.selnorex.workout.model.WorkoutBluetoothDevice;
import cn.selnorex.workout.model.WorkoutBluetoothStore;
import cn.selnorex.workout.model.WorkoutDBStore;

public interface WorkOutContext extends BaseContext {



     public WorkoutBluetoothDevice getBlueToothDevice();

     public WorkoutBluetoothStore getBlueToothStore();

     public WorkoutDBStore getDataBaseStore();

}
