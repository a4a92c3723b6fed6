package com.prilavex.lnrq;

import com.prilavex.lnrq.mainfragment.ChangeIP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.LnrqServer;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.util.Util_Shared_Manage;

import static org.junit.Assert.assertTrue;

/** Starts the stand-in server and points the app at it through the server-address setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LnrqServer server;

    @Before
    public void startServer() throws Exception {
        // 应用的文件路径 (ConstantBase.FILEPATH) 在首次启动时定下; 像真机一样让外部存储不再变 (FileProvider 也只取一次根目录)
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstantBase.FILEPATH).getParentFile().toPath());
        server = new LnrqServer(0, new File("stubs/server/seed"));
        server.start();
        Util_Shared_Manage.addData("URL_P", "http://127.0.0.1:" + server.getPort() + "/");
        Util_Shared_Manage.addData("URL_WEB", "http://127.0.0.1:" + server.getPort() + "/web/#");
        ChangeIP.initUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
