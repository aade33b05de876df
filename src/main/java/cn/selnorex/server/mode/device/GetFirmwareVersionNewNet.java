package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Firmware files for a watch, one list per kind: T touch panel, R pictures, A apollo, N nordic,
 * H heart rate, K freescale, TE TE chip.
 */
public class GetFirmwareVersionNewNet extends BaseResponse {

    public FirmwareVersionList firmwareVersion;

    public static class FirmwareVersionList {
        public List<FirmwareVersionNew> T;
        public List<FirmwareVersionNew> R;
        public List<FirmwareVersionNew> A;
        public List<FirmwareVersionNew> N;
        public List<FirmwareVersionNew> H;
        public List<FirmwareVersionNew> K;
        public List<FirmwareVersionNew> TE;
    }
}
