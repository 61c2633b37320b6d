/*
 * Builds small command payloads and sends each through the shared McuClient with acknowledgement
 * requested, one Send2Mcu call per command except CmdSystemTime, which sends a date packet and
 * then a time packet under command 9. Send results are discarded, so callers get no failure
 * signal.
 */
package com.eltenix.mcu;

import java.util.Calendar;

public class McuSender {

    private McuClient mcuClient;

    public McuSender(McuClient client) {
        this.mcuClient = client;
    }


    public enum HeartBeat {
        HB_START(0),
        HB_STOP(1),
        HB_ALIVE(2);
        public int nativeInt;

        HeartBeat(int ni) {
            nativeInt = ni;
        }

        /**
         * Order must match nativeInt because nativeToType indexes this array directly; a value
         * outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        private static HeartBeat[] sTypes = {
                HB_START, HB_STOP, HB_ALIVE
        };

        public static HeartBeat nativeToType(int ni) {
            return sTypes[ni];
        }
    }

    public void CmdHeartbeat(HeartBeat action) {
        byte[] data = new byte[1];
        data[0] = (byte) action.nativeInt;
        mcuClient.Send2Mcu((byte) 12, data, (byte) data.length);
    }

    public void CmdMute(boolean mute) {
        byte[] data = new byte[1];
        data[0] = (byte) (mute ? 1 : 0);
        mcuClient.Send2Mcu((byte) 8, data, (byte) data.length);
    }

    public void CmdLightDisplay(boolean lightDisplay) {
        byte[] data = new byte[1];
        data[0] = (byte) (lightDisplay ? 1 : 0);
        mcuClient.Send2Mcu((byte) 13, data, (byte) data.length);
    }

    public void CmdMcuVersion() {
        byte[] data = new byte[1];
        // The payload is a single zero byte, the array's default.
        mcuClient.Send2Mcu((byte) 10, data, (byte) data.length);
    }

    public void CmdSystemTime() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The date packet starts with sub-type 0 and splits the year into hundreds and remainder,
        // e.g. 1234 gives 12 and 34; the time packet starts with sub-type 1.
        byte[] data1 = new byte[5];
        data1[0] = (byte) 0x00;
        data1[1] = (byte) (year / 100);
        data1[2] = (byte) (year % 100);
        data1[3] = (byte) month;
        data1[4] = (byte) day;

        byte[] data2 = new byte[4];
        data2[0] = (byte) 0x01;
        data2[1] = (byte) hour;
        data2[2] = (byte) minute;
        data2[3] = (byte) second;
        mcuClient.Send2Mcu((byte) 9, data1, (byte) data1.length);
        mcuClient.Send2Mcu((byte) 9, data2, (byte) data2.length);
    }

    public void CmdStandby(int time) {
        // Five is added before encoding, unlike shutdown and reset; e.g. 300 becomes 305 = 0x0131,
        // sent after sub-type 1 as bytes 0x01 and 0x31, with bits above 16 dropped.
        time += 5;
        byte[] data = new byte[3];
        data[0] = (byte) 0x01;
        data[1] = (byte) ((time & 0xFF00) >> 8);
        data[2] = (byte) ((time & 0x00FF));
        mcuClient.Send2Mcu((byte) 1, data, (byte) data.length);
    }

    public void CmdShutDown(int time) {
        // Same command 1 layout as standby, with sub-type 2 and no offset.
        byte[] data = new byte[3];
        data[0] = (byte) 0x02;
        data[1] = (byte) ((time & 0xFF00) >> 8);
        data[2] = (byte) ((time & 0x00FF));
        mcuClient.Send2Mcu((byte) 1, data, (byte) data.length);
    }

    public void CmdReSetArm(int time) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x03;
        data[1] = (byte) ((time & 0xFF00) >> 8);
        data[2] = (byte) ((time & 0x00FF));
        mcuClient.Send2Mcu((byte) 1, data, (byte) data.length);
    }
}
