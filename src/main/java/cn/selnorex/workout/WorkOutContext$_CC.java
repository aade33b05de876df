/*
 * Static helpers that each take a WorkOutContext and return what its matching getter returns,
 * typed as the architecture interfaces IBluetoothDevice, IBluetoothStore and IDBStore rather than
 * the workout classes. The call dispatches to the context's own implementation, so the helpers add
 * no behaviour.
 */
package cn.selnorex.workout;

import cn.selnorex.architecture.model.IBluetoothDevice;
import cn.selnorex.architecture.model.IBluetoothStore;
import cn.selnorex.architecture.model.IDBStore;

final public class WorkOutContext$_CC {

   /**
     * Default method for {@link cn.selnorex.workout.WorkOutContext#getBlueToothDevice()}.
     */
    public static IBluetoothDevice $default$getBlueToothDevice(WorkOutContext context){
        return  context.getBlueToothDevice();
    }
    /**
     * Default method for {@link cn.selnorex.workout.WorkOutContext#getBlueToothStore()}.
     */
    public static IBluetoothStore $default$getBlueToothStore(WorkOutContext context){
        return  context.getBlueToothStore();
    }
    /**
     * Default method for {@link cn.selnorex.workout.WorkOutContext#getDataBaseStore()}.
     */
    public static IDBStore $default$getDataBaseStore(WorkOutContext context){
        return  context.getDataBaseStore();
    }
}
