/*
 * Tests GetNBBankData's packet handling through onResponse, with a callback that stores either the
 * success var or the fail code. Each packet is 39 bytes and its first byte is its number. The
 * asserts show packet n copied to offset (n-1)*39 of customResponseByteArray, success once the
 * last expected packet is in, and fail codes for a packet number beyond the count or for a null
 * BluetoothVar.
 */
package cn.selnorex.presenter.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GetNBBankDataTest {

    private BluetoothVar success;
    private Integer failCode;

    private final IBluetoothResultCallback callback = new IBluetoothResultCallback() {
        @Override
        public void onSuccess(BluetoothVar bluetoothVar) {
            success = bluetoothVar;
        }

        @Override
        public void onFail(int errorCode) {
            failCode = errorCode;
        }
    };

    @Test
    public void packetsAreAssembledAndTheAnswerEndsAfterTheLastOne() {
        // The final argument matches the packet count the answer ends at: 2 here, 1 in the next
        // test.
        GetNBBankData leaf = new GetNBBankData(callback, new byte[]{1}, true, true, 2);
        BluetoothVar var = new BluetoothVar();
        byte[] second = packet(2);
        byte[] first = packet(1);

        // Packets may arrive out of order: packet 2 first gives 3 and no callback yet.
        assertEquals(3, leaf.onResponse(var, 39, second));
        assertNull(success);
        // Packet 1 completes the answer: 0 is returned and onSuccess gets the same var.
        assertEquals(0, leaf.onResponse(var, 39, first));
        assertSame(var, success);
        assertNull(failCode);
        assertArrayEquals(first, Arrays.copyOfRange(var.customResponseByteArray, 0, 39));
        // Bytes 39 to 77 hold packet 2, even though it arrived first.
        assertArrayEquals(second, Arrays.copyOfRange(var.customResponseByteArray, 39, 78));
    }

    @Test
    public void aPacketOutsideTheAnswerOrAMissingDeviceFails() {
        GetNBBankData leaf = new GetNBBankData(callback, new byte[]{1}, true, true, 1);
        // When only one packet is expected, packet 2 gives -1 and onFail(-1).
        assertEquals(-1, leaf.onResponse(new BluetoothVar(), 39, packet(2)));
        assertEquals(Integer.valueOf(-1), failCode);

        // A null var gives -4 and onFail(-4), and onSuccess is never reached.
        assertEquals(-4, new GetNBBankData(callback, new byte[]{1}, true, true, 1).onResponse(null, 39, packet(1)));
        assertEquals(Integer.valueOf(-4), failCode);
        assertNull(success);
    }

    private static byte[] packet(int number) {
        byte[] bytes = new byte[39];
        // Filling each packet with number * 10 makes packets differ throughout, e.g. packet 2 is 2
        // followed by 38 bytes of 20.
        Arrays.fill(bytes, (byte) (number * 10));
        bytes[0] = (byte) number;
        return bytes;
    }
}
