/*
 * Checks that all four view models turn a failure into the same ErrorMesage codes, and that an
 * error code sent by the server for a sort request reaches WallSubViewModel's error live data.
 */
package com.galsavan.phonewallpaper.ui.view;

import static org.junit.Assert.assertEquals;

import com.galsavan.phonewallpaper.Screens;
import com.galsavan.phonewallpaper.model.ErrorMesage;
import com.galsavan.phonewallpaper.standin.StandIns;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ViewModelErrorTest {

    private static String text(ErrorMesage error) {
        return error.errorCode + " " + error.errorMessage;
    }

    @Test
    public void failuresMapToCodes() {
        // Response.error needs a code that is not 2xx and a body; here it is 502 with an empty
        // body.
        HttpException http = new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "")));
        List<Function<Throwable, ErrorMesage>> mappings = Arrays.asList(new MainViewModel()::onErrorMessage,
                new RecommendViewModel()::onErrorMessage, new WallSubViewModel()::onErrorMessage,
                new WallpaperViewModel()::onErrorMessage);
        for (Function<Throwable, ErrorMesage> mapping : mappings) {
            // ConnectException is itself an IOException, so the mapping must test for it before
            // the general IOException case; otherwise it would give 405.
            assertEquals("403 请检查网络！", text(mapping.apply(new ConnectException("refused"))));
            assertEquals("500 服务器异常", text(mapping.apply(http)));
            assertEquals("405 内部错误", text(mapping.apply(new IOException("closed"))));
        }
    }

    @Test
    public void serverCodeReachesTheErrorLiveData() throws Exception {
        StandIns.start();
        WallSubViewModel viewModel = new WallSubViewModel();
        // Tag 99, page 1. The 404 expected below is not one of the three codes the throwable
        // mapping produces, so it has to come from the server's reply.
        viewModel.getSortCateWall(99, 1);
        Screens.until("error", () -> viewModel.getErrorMesageMutableLiveData().getValue() != null);
        assertEquals("404 标签不存在", text(viewModel.getErrorMesageMutableLiveData().getValue()));
    }
}
