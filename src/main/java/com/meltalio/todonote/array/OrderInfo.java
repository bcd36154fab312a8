package com.meltalio.todonote.array;

/** One entry of the server's reply; every String field defaults to "" as in TodoItem. */
public class OrderInfo {
    private int type;
    private String category = "";
    private String code = "";
    private String description = "";
    private String brand = "";
    private String position = "";
    private String planDateTime = "";

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand() {
        return brand;
    }

    public String getPosition() {
        return position;
    }

    public String getPlanDateTime() {
        return planDateTime;
    }
}
