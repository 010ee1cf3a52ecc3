/*
 * Reply tagged taskList that RequestService hands whole to DBUtils.updateTaskList. The tasks are
 * nested: each Solution holds one Vehical, and each Vehical holds the list of Task points.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseTaskList extends AbstractResponse {
    public String requestedDate;
    public ArrayList<Solution> solutions;
    public long lastUpdateTimestamp;

    public ResponseTaskList() {
        super(PacketType.taskList);
    }

    public class Solution {
        /**
         * Gson maps the JSON key id to this field.
         */
        @SerializedName("id")
        public String solutionId;
        public String deliveryDate;
        /**
         * Gson reads the vehicle from the JSON key "0" rather than from a field name.
         */
        @SerializedName("0")
        public Vehical vehical;
    }

    public class Vehical {
        @SerializedName("id")
        public String vehicalId;
        public DriverData driverData;
        public ArrayList<Task> points;
    }

    public class DriverData {
        public String id;
    }
}
