package cn.selnorex.iting;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.litepal.LitePal;
import org.xutils.x;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.service.BluetoothScanService;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.PresenterAppContext;

/**
 * The app: makes the shared pieces ready before any screen or service runs.
 */
public class ITINGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        SharedPreferenceService.init(this);
        LitePal.initialize(this);
        // Fresco's Java pipeline only: the app ships no native image code.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
        // The watch at the far end of the Bluetooth link, before the presenters send to it.
        WatchLink.install(StandInWatch.fromSettings());
        PresenterAppContext.INSTANCE.init(this);
        PresenterAppContext.INSTANCE.setContext(this);
        BluetoothScanService.register(this);
    }

    public static PowerContext getPowerContext() {
        return PresenterAppContext.INSTANCE.getPowerContext();
    }
}
