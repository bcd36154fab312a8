package com.meltalio.todonote.array;

import java.io.Serializable;

public class TodoItem implements Serializable {
    //todo码
    public String code="";
    //todo标题
    public String title="";
    //todo描述
    public String summary="";
    //创建时间
    public long createTime;
    //计划执行时间
    public long planTime;
    //todo类型
    public int type=0;
    //todo所属类目
    public String category="";
    //唯一id
    public int crossId;
    //是否完成
    public boolean finished=false;
    //图标
    public String icon="";

    public TodoItem() {
    }

    public TodoItem(String code, String title, String summary) {
        this.code=code;this.title=title;this.summary=summary;
        // An empty summary falls back to the title; a null summary throws here.
        if (summary.isEmpty())
            this.summary=title;
    }
}
