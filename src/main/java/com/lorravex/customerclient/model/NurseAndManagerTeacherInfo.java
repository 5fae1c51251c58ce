package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NurseAndManagerTeacherInfo implements Serializable{
    /**
     * Both lists start empty rather than null, but as public fields they can still be reassigned
     * to null.
     */
    public ArrayList<ControlTeacherInfo> TeacherList = new ArrayList<>();
    public ArrayList<NurseInfo> NurseList = new ArrayList<>();
}
