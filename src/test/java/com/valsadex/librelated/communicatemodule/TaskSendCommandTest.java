/*
 * Builds a TaskSend by hand as sendTaskSendcommand would: it gets an ID, a TaskSendInfo of type
 * 2204 and command 7, the DeviceCommunicateJniLibInstance singleton as recall handle and the
 * caller's IRecallHandle as WParam. A TaskReceive with recall type 1 is then fed back through the
 * singleton. The test expects exactly one success callback carrying the same TaskSendInfo values
 * and the same SetWifiInfo object. That object's standard parameters must name a wifi_ap set
 * request under protocol.csp.
 */
package com.valsadex.librelated.communicatemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskSendCommandTest {

    @Test
    public void commandCarriesItsStructAndTaskTypeToTheCallersHandler() throws Exception {
        WifiInfo wifi = new WifiInfo();
        wifi.setValue("box", "secret");
        // The address and port given here are not asserted below; only the SSID and the hide flag
        // are checked.
        SetWifiInfo para = new SetWifiInfo(wifi, "127.0.0.1", 80);
        para.setIsHideSSID(1);
        final List<TaskSend> answered = new ArrayList<TaskSend>();
        // Each non-success callback calls fail, so routing to error, progress or exception fails
        // the test.
        IRecallHandle caller = new IRecallHandle() {
            public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) { answered.add(tasksend); }
            public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) { fail("error"); }
            public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) { fail("progress"); }
            public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) { fail("exception"); }
        };
        DeviceCommunicateJniLibInstance dc = DeviceCommunicateJniLibInstance.getInstance();

        // as sendTaskSendcommand(caller, 2204, 7, para, "SN1", 30) builds it
        TaskSend sent = new TaskSend();
        sent.setID("SN1");
        sent.setTaskSendInfo(new TaskSendInfo(2204, 7, para, 30));
        sent.setTaskRecallHandle(dc);
        sent.setTaskWParam(caller);

        TaskReceive ok = new TaskReceive();
        // Recall type 1 is the value this test expects to be routed to recallHandleSuccess.
        ok.setRecallType(1);
        ((DeviceCommunicateJniLibInstance) sent.getTaskRecallHandle()).RecallHandleTaskReceiveInfo(sent, ok);

        assertEquals(1, answered.size());
        TaskSendInfo info = answered.get(0).getTaskSendInfo();
        assertEquals(2204, info.getTaskTypeID());
        assertEquals(7, info.getTaskCmdID());
        // assertSame proves the caller receives the very same parameter object.
        assertSame(para, info.getTaskPara());
        SendStandardParam wire = ((SetWifiInfo) info.getTaskPara()).getSendStandardParam();
        assertEquals("protocol.csp", wire.getCgi());
        assertEquals("net", wire.getFname());
        assertEquals("wifi_ap", wire.getOpt());
        assertEquals("set", wire.getFunction());
        assertEquals("box", ((SetWifiInfo) info.getTaskPara()).getWifiInfo().getSSID());
        assertEquals(1, ((SetWifiInfo) info.getTaskPara()).getIsHideSSID());
    }
}
