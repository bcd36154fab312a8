package com.meltalio.todonote.array;

import app.util.MapEntryExtractor;

import com.google.gson.reflect.TypeToken;

import model.WidgetItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.google.gson.Gson;

public class TodoItemFileManager {
    /**
     * Used by loadTodos, saveTodos and clearTodos; the two line caches sit beside it under their
     * own fixed paths.
     */
    private static final String FILE_NAME = "/sdcard/android/data/com.meltalio.todonote/files/todo_data.json";
    private final Gson gson = new Gson();
    
    /**
     * Afterwards loadTodos returns an empty list until saveTodos writes again; a missing file is
     * left as it is.
     */
    public void clearTodos(){
        File file = new File(FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }
    //读取待办事项到内存中
    public List<TodoItem> loadTodos() {
        // Each line is re-joined with "\n", so Gson gets the file's text with its line endings
        // normalized.
        try {
            FileInputStream fis = new FileInputStream(FILE_NAME);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            fis.close();
            String json = sb.toString();

            // Only a zero-byte file is empty here; a file of blank lines reaches Gson, whose null
            // result becomes an empty list below.
            if (json.isEmpty()) {
                return new ArrayList<>();
            }

            // 从JSON解析TodoItem列表
            Type listType = new TypeToken<List<TodoItem>>() {}.getType();
            List<TodoItem> todoList = (List<TodoItem>) gson.fromJson(new StringReader(json), TypeToken.get(listType));
            return todoList != null ? todoList : new ArrayList<>();
        } catch (FileNotFoundException e) {
            // 文件不存在，返回空List
            return new ArrayList<>();
        } catch (Exception e) {
            // Malformed JSON or any read error also yields an empty list, so a saveTodos built
            // from that list replaces the old contents.
            return new ArrayList<>();
        }
    }
    //从桌面组件缓存文件读取待办事项
    public List<WidgetItem> readTodoWidgetItems() {
        List<WidgetItem> todoList = new ArrayList<>();
        File file = new File("/sdcard/android/data/com.meltalio.todonote/files/todo_widget_cache.txt");

        if (!file.exists()) {
            return todoList; // 文件不存在，直接返回空列表
        }

        // Line format is finished,content,info,crossId[,delete]. Lines with fewer than 4 fields,
        // or a non-numeric id, are skipped.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                // The content may hold commas: fields past the fifth, as saveTodoWidgetItem writes
                // them, belong to it.
                String[] parts = line.split(",");
                // Example: "false,a,b,x,7,false" splits into 6 parts, so extra is 1, content is
                // "a,b", info "x", crossId 7 and delete false; with 4 or 5 parts extra is 0.
                int extra = Math.max(parts.length - 5, 0);
                if (parts.length >= 4) { // 至少需要 4 个字段
                    boolean finished = Boolean.parseBoolean(parts[0].trim());
                    String content = String.join(",", Arrays.copyOfRange(parts, 1, 2 + extra)).trim();
                    String info = parts[2 + extra].trim();
                    int crossId;
                    try {
                        crossId = Integer.parseInt(parts[3 + extra].trim());
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    // 解析 delete 字段（第 5 个字段）
                    boolean delete = parts.length >= 5 && Boolean.parseBoolean(parts[4 + extra].trim());

                    WidgetItem item = new WidgetItem(content, crossId, info, finished);
                    // Removing an equal item before adding lets a later line for the same item
                    // replace the earlier one, and a delete line drop it; what counts as equal is
                    // up to WidgetItem's equals.
                    todoList.remove(item);

                    if (!delete) {
                        todoList.add(item);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Sorted by the key MapEntryExtractor(1) yields, with ties ordered by MapEntryExtractor(2)
        // in reverse; items parsed before a read error are still sorted and returned.
        todoList.sort(Comparator
                        .comparing(new MapEntryExtractor(1))
                        .thenComparing(new MapEntryExtractor(2), Comparator.reverseOrder())
        );

        return todoList;
    }
    //将待办记录缓存到文件中
    public void saveTodo(String type, TodoItem todoItem) {
        // Appends one line of ten comma-separated fields: operation type, code, summary, title,
        // createTime, planTime, crossId, item type, finished, category.
        try {
            File file =new File("/sdcard/android/data/com.meltalio.todonote/files/todo_cache.txt");
            // 检查文件是否存在，不存在则创建空文件
            if (!file.exists()) {
                file.createNewFile();
            }

            FileInputStream fis = new FileInputStream("/sdcard/android/data/com.meltalio.todonote/files/todo_cache.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);

            StringBuilder sb1 = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb1.append(line);
                sb1.append("\n");
            }
            fis.close();

            // Every kept line already ends in "\n", so this extra newline leaves a blank line
            // before each record, including at the top of a new file.
            sb1.append("\n")//换行
                    .append(type)//操作类型：add添加，modify修改
                    .append(",")//，
                    .append(todoItem.code)//码
                    .append(",")//，
                    .append(todoItem.summary)//内容
                    .append(",")//，
                    .append(todoItem.title)//识别信息
                    .append(",")//，
                    .append(todoItem.createTime)//创建时间
                    .append(",")//，
                    .append(todoItem.planTime)//计划执行
                    .append(",")//，
                    .append(todoItem.crossId)//唯一id
                    .append(",")//，
                    .append(todoItem.type)//类型
                    .append(",")//，
                    .append(todoItem.finished)//是否完成
                    .append(",")//，
                    .append(todoItem.category)//类目
                    ;

            String json = sb1.toString();
            // 保存到文件
            FileOutputStream fos = new FileOutputStream(new File("/sdcard/android/data/com.meltalio.todonote/files/todo_cache.txt"));
            // getBytes uses the platform default charset, the same one the InputStreamReader above
            // reads with.
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }
    //缓存待办事项到台桌小组件文件
    public void saveTodoWidgetItem(WidgetItem todoItem) {
        // Writes finished, title, code, crossId and a false delete flag, the five-field layout
        // readTodoWidgetItems expects, with the title in the content slot that the reader lets
        // hold commas.
        try {
            File file =new File("/sdcard/android/data/com.meltalio.todonote/files/todo_widget_cache.txt");
            // 检查文件是否存在，不存在则创建空文件
            if (!file.exists()) {
                file.createNewFile();
            }

            FileInputStream fis = new FileInputStream("/sdcard/android/data/com.meltalio.todonote/files/todo_widget_cache.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);

            StringBuilder sb1 = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb1.append(line + "\n");//换行
            }
            fis.close();
                // As in saveTodo, a blank line precedes each record; readTodoWidgetItems skips it
                // because it splits into fewer than four fields.
                sb1.append("\n")//换行
                    .append(todoItem.finished)
                    .append(",")//，
                    .append(todoItem.title)
                    .append(",")//，
                    .append(todoItem.code)//码
                    .append(",")//，
                    .append(todoItem.crossId)//唯一id
                    .append(",")//，
                    .append(false)//删除状态
                ;

            String json = sb1.toString();
            // 保存到文件
            FileOutputStream fos = new FileOutputStream("/sdcard/android/data/com.meltalio.todonote/files/todo_widget_cache.txt");
            fos.write(json.getBytes());
            fos.close();

            // The modify record carries only finished and crossId; every other field keeps its
            // default, such as empty text and zero times.
            TodoItem t=new TodoItem();
            t.finished= todoItem.finished;
            t.crossId= todoItem.crossId;

            saveTodo("modify",t);

        } catch (Exception e) {
            e.getMessage();
        }
    }
    //覆盖待办缓存文件
    public void saveTodos(List<TodoItem> todoList) {
        // Replaces the whole JSON file with the given list, so items left out are gone; a null
        // list is written by Gson as the text null, which loadTodos reads back as an empty list.
        try {
            // 将TodoItem列表转换为JSON字符串
            String json = gson.toJson(todoList);
            // 保存到文件
            FileOutputStream fos = new FileOutputStream(new File(FILE_NAME));
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }
}
