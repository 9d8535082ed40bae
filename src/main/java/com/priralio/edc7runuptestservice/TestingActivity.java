/*
 * Runs an engine run-up timing test on a button press. A worker thread polls the engine speed
 * through the shared KwpDiagService until it is non-zero, then a second thread polls until the
 * service reports the engine start is over. The second thread then reads twelve local IDs, each a
 * 4-byte time value. Each result or failure is posted as a Message to a Handler, which updates one
 * of twelve TextViews or shows a failure toast on the main thread. Each poll loop gives up after
 * 100 tries, about ten seconds, and reports failure.
 */
package com.priralio.edc7runuptestservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.diagcom.management.DiagServiceComProtocol;

import java.util.ArrayList;

public class TestingActivity extends BaseActivity {
    DiagServiceComProtocol mComProtocol = null;

    Button startTestBtn = null;

    int times = 1;


    /**
     * Filled in initView in the order of textViewIds; the handler picks entries by index, so that
     * order must stay in step with the case mapping.
     */
    ArrayList<TextView> textViews= new ArrayList<>();

    /**
     * Polls up to 100 times with at least 100 ms between tries, roughly ten seconds, before
     * posting failure.
     */
    Runnable checkEngineSpeed = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < 100; i++) {
                // isZeroEngineSpeed also returns false when the read itself fails, so a
                // communication error ends this wait the same way a running engine does.
                if (isZeroEngineSpeed() == false) {
                    // The next stage gets its own thread, and this runnable returns right away
                    // instead of waiting for it.
                    new Thread(checkEngineStart).start();
                    return;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            // what = 1 sends this to the handler's toast branch rather than to a TextView.
            msgSend(1, "失败");
        }
    };

    Runnable checkEngineStart = new Runnable() {
        @Override
        public void run() {
            KwpDiagService diagService = KwpDiagService.instance();
            for (int i = 0; i < 100; i++) {
                if (diagService.isEngineStartOver() == true) {
                    // loadData runs on this worker thread, so its twelve reads stay off the main
                    // thread; only the handler touches views.
                    loadData();
                    return;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            msgSend(1, "失败");
        }
    };


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. That is why the worker threads can hand results to it through sendMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 cannot clash with a data ID, since loadData only posts 236 to 247 (0xEC to 0xF7)
            // besides 1.
            if (msg.what == 1)
                Toast.makeText(TestingActivity.this, "通信失败请检查线路连接！", Toast.LENGTH_SHORT).show();
            else {
                switch (msg.what) {
                    // The case values match the local IDs read in loadData, and each one maps to
                    // an index in textViews, which follows the order of the textViewIds array in
                    // initView.
                    case 236:
                        // 236 (0xEC), the first ID read, goes to index 0, which is
                        // R.id.textview_1_up.
                        textViews.get(0).setText(msg.obj.toString());
                        break;
                    case 237:
                        textViews.get(4).setText(msg.obj.toString());
                        break;
                    case 238:
                        textViews.get(2).setText(msg.obj.toString());
                        break;
                    case 239:
                        textViews.get(5).setText(msg.obj.toString());
                        break;
                    case 240:
                        textViews.get(1).setText(msg.obj.toString());
                        break;
                    case 241:
                        textViews.get(3).setText(msg.obj.toString());
                        break;
                    case 242:
                        textViews.get(6).setText(msg.obj.toString());
                        break;
                    case 243:
                        // 243 (0xF3) goes to index 10, the eleventh ID in textViewIds,
                        // R.id.textview_5_down.
                        textViews.get(10).setText(msg.obj.toString());
                        break;
                    case 244:
                        textViews.get(8).setText(msg.obj.toString());
                        break;
                    case 245:
                        textViews.get(11).setText(msg.obj.toString());
                        break;
                    case 246:
                        textViews.get(7).setText(msg.obj.toString());
                        break;
                    case 247:
                        textViews.get(9).setText(msg.obj.toString());
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById can only find views once it
        // is inflated.
        setContentView(R.layout.activity_testing);
        initView();
    }

    private void initView() {
        startTestBtn = findViewById(R.id.btn_test_dll_start_test);
        startTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The run starts on a new thread because the poll loops sleep up to 100 times for
                // 100 ms, which would otherwise block the UI.
                new Thread(checkEngineSpeed).start();
            }
        });

        int[] textViewIds = {R.id.textview_1_up, R.id.textview_2_up, R.id.textview_3_up, R.id.textview_4_up,
                R.id.textview_5_up, R.id.textview_6_up, R.id.textview_1_down, R.id.textview_2_down,
                R.id.textview_3_down, R.id.textview_4_down, R.id.textview_5_down, R.id.textview_6_down};


        for (int textViewId : textViewIds) {
            textViews.add(findViewById(textViewId));
        }
    }

    private boolean isZeroEngineSpeed() {
        KwpDiagService diagService = KwpDiagService.instance();
        KwpDiagServiceMacro.ParaInOutBuf para = new KwpDiagServiceMacro.ParaInOutBuf();
        // Local ID 0x5E is read into para; the speed is taken from the first two returned bytes,
        // high byte first.
        int result = diagService.readDataByLocalId(0x5E, para);

        if (result == KwpDiagServiceMacro.ERR_DIAG_OK) {
            // Bytes 0x00 0x00 decode to 0, which counts as a stopped engine; any other pair, such
            // as 0x03 0x20 (800), means it is turning.
            if (para.numOfTwoLengthWithStartIndex(0) == 0)
                return true;
            else
                return false;
        }
        return false;
    }

    private void loadData() {
        // 0xEC through 0xF7 inclusive is 12 IDs, one for each of the 12 TextViews and handler
        // cases.
        for (int i = 0xEC; i <= 0xF7; i++) {
            KwpDiagService diagService = KwpDiagService.instance();
            // A fresh buffer is made for each read, so no bytes from the previous ID can carry
            // over.
            KwpDiagServiceMacro.ParaInOutBuf para = new KwpDiagServiceMacro.ParaInOutBuf();
            int result = diagService.readDataByLocalId(i, para);
            if (result == KwpDiagServiceMacro.ERR_DIAG_OK) {
                long num0 = (para.inOutBuf[0] & 0XFF);
                long num1 = (para.inOutBuf[1] & 0XFF);
                long num2 = (para.inOutBuf[2] & 0XFF);
                long num3 = (para.inOutBuf[3] & 0XFF);
                // The four bytes form a big-endian unsigned value, held in long so a top byte of
                // 0x80 or more does not turn negative. For example, 00 01 E2 40 is 123456, / 1000
                // = 123.456, shown as "123.46 ms".
                double timeNum = (double) ((num0 << 24) + (num1 << 16) + (num2 << 8) + num3) / 1000;
                msgSend(i, String.format("%.2f ms", timeNum));
            } else {
                // The first failed ID posts one failure and stops the loop; values already shown
                // for earlier IDs stay on screen.
                msgSend(1, "失败");
                break;
            }
        }
    }

    /**
     * Called from the worker threads; the handler delivers each message on the main thread in the
     * order sent.
     */
    private void msgSend(int what, Object obj) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        handler.sendMessage(msg);
    }
}
