/*
 * Describes one filter choice: a type name, a numeric choice, a URL, the currently selected tab,
 * the tab list and a list of labels. TableMode is the shared type for both tabs and labels.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class ProductFilterBean implements Serializable {
    private String typeName;
    private int choice;
    private String url;
    private TableMode tab; // 当前过滤的tab

    private List<TableMode> tabs; //类型（时效、服务人群，组合）

    private List<TableMode> labels; //护工等级

    /**
     * Sets five of the seven fields; labels stays null until setLabels is called.
     */
    public ProductFilterBean(String typeName, int choice, String url, TableMode tab, List<TableMode> tabs) {
        this.typeName = typeName;
        this.choice = choice;
        this.url = url;
        // tab is kept as its own reference, so it need not be an element of tabs, and setTab does
        // not update the list.
        this.tab = tab;
        this.tabs = tabs;
    }

    public static class TableMode implements Serializable{
        public int id;
        public int active;
        public String name;
        public int caregiver_grade;

        /**
         * Leaves caregiver_grade at 0, so new TableMode("a", 2, 1) has caregiver_grade 0; use the
         * four-argument form to set a grade.
         */
        public TableMode(String name, int id, int active) {
            this.name = name;
            this.id = id;
            this.active = active;
        }

        public TableMode(String name, int id, int active, int caregiver_grade) {
            this.name = name;
            this.id = id;
            this.active = active;
            this.caregiver_grade = caregiver_grade;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public int getChoice() {
        return choice;
    }

    public String getUrl() {
        return url;
    }

    public TableMode getTab() {
        return tab;
    }

    public void setTab(TableMode tab) {
        this.tab = tab;
    }

    public List<TableMode> getTabs() {
        return tabs;
    }

    public List<TableMode> getLabels() {
        return labels;
    }

    public void setLabels(List<TableMode> labels) {
        this.labels = labels;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
