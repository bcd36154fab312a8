package com.meltalio.todonote.data;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import util.AnalysisCounters;
import util.IconCache;
import app.util.MapEntryExtractor;
import app.util.MapKeyContainsPredicate;
import app.util.PngFilenameFilter;
import app.util.QrCodeGenerator;
import app.util.ResultCallback;
import app.util.ToIntKeyMapper;

import model.WidgetItem;

import com.meltalio.todonote.array.OrderInfo;
import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.array.TodoItemFileManager;
import com.meltalio.todonote.service.LiveActivityNotificationManager;
import com.meltalio.todonote.widget.TodoWidget;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

public final class ScreenTodoProcessor {
    public final Service service;

    /**
     * Bound to the looper of the thread that builds this object, which must have one;
     * ErrorNotifier handles its messages and showMessage posts toasts through it.
     */
    public final Handler handler;

   public Bitmap screenshot=null;

    public int crossIdCounter;

    /**
     * Gets "finish" at the end of addTodosFromScreen; CallbackAdapter also forwards short results
     * and errors to it.
     */
    public ResultCallback callback;

    public ScreenTodoProcessor(Service service) {
        this.service = service;
        this.handler = new Handler(new ErrorNotifier(this));

        QrCodeGenerator singleton = QrCodeGenerator.getInstance();
        int generatedId;
        // The read, increment and write of the stored counter happen under the QrCodeGenerator
        // singleton's lock, so two constructors don't read the same stored value.
        synchronized (singleton) {
            SharedPreferences prefs = service.getSharedPreferences("CrossIdPrefs", Context.MODE_PRIVATE);
            int counter = prefs.getInt("unique_cross_id_counter", 10000);
            // Example: with nothing stored the first instance takes 10001 and stores it, so the
            // stored value is the id this instance hands out first.
            generatedId = counter+1;
            prefs.edit().putInt("unique_cross_id_counter", generatedId).apply();
        }
        this.crossIdCounter = generatedId;
    }

    /**
     * Builds an ongoing low-priority notification showing summary as title, text and expanded big
     * text, flagged with the "android.requestPromotedOngoing" extra.
     */
    public final Notification buildLiveNotification(String summary) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service, "media_projection_channel");
        builder.setContentTitle(summary);
        builder.setSmallIcon(2131165330);
        builder.setContentText(summary);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setOngoing(true);
        Bundle extras = builder.getExtras();
        // A new bundle is attached only when the builder has none yet; otherwise the flag goes
        // into the existing one.
        if (extras == null) {
            extras = new Bundle();
            builder.setExtras(extras);
        }
        extras.putBoolean("android.requestPromotedOngoing", true);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(summary);
        builder.setStyle(bigStyle);
        return builder.build();
    }

    /**
     * what 0 is the only kind of message ErrorNotifier turns into a notification.
     */
    public final void postErrorMessage(String error) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = error;
        this.handler.sendMessage(msg);
    }

    /** Shows the text as a Toast on the handler's thread; callers run on worker threads. */
    public final void showMessage(String message) {
        this.handler.post(() -> Toast.makeText(this.service, message, Toast.LENGTH_SHORT).show());
    }
    /**
     * Runs on the caller's thread and does every file write there; the screen counter is bumped
     * before any parsing, so null or unparsable replies are counted too.
     */
    public static void addTodosFromScreen(ScreenTodoProcessor screenTodoProcessor, String gptResult) {
        List todoItems;
        //屏幕识别次数加一
        AnalysisCounters screenCounters = AnalysisCounters.getInstance();
        Context screenContext = screenTodoProcessor.service;
        // The in-memory count is loaded from preferences once, then incremented and written back
        // under the AnalysisCounters singleton's lock, so calls that take the lock in turn each
        // add one.
        synchronized (screenCounters) {
            SharedPreferences prefs = screenContext.getSharedPreferences("TodoAnalysisPrefs", Context.MODE_PRIVATE);
            Integer cached = screenCounters.screenCount;
            int current;
            if (cached != null) {
                current = cached;
            } else {
                current = screenContext.getSharedPreferences("TodoAnalysisPrefs", Context.MODE_PRIVATE).getInt("auto_todo_screen_counter", 0);
                screenCounters.screenCount = current;
            }
            int next = current + 1;
            prefs.edit().putInt("auto_todo_screen_counter", next).apply();
            screenCounters.screenCount = next;
        }
        if (gptResult != null) {
            // Strips code fences and the fence's "json" tag; values keep their text.
            String jsonToParse = gptResult.replaceAll("```json", "");
            // This pass removes every backtick in the reply, wherever it stands, so a value that
            // contains one loses it.
            jsonToParse = jsonToParse.replaceAll("`", "");

            try {
                Gson gson = new Gson();

                Type type = new TypeToken<List<OrderInfo>>(){}.getType();

                // A JSON array of objects becomes OrderInfo entries; anything else, such as a bare
                // object, throws and ends the method.
                todoItems = (List) (jsonToParse == null ? null : gson.fromJson(new StringReader(jsonToParse), TypeToken.get(type)));
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure the method returns before the final step, so callback never
                // receives "finish".
                return;
            }
            //生成待办记录
            int afterFirst = 0;
            // An empty reply, or one of code fences only, parses to null: no todos, and the callback
            // is still told "finish".
            Iterator iterator = todoItems == null ? Collections.emptyIterator() : todoItems.iterator();
            while (iterator.hasNext()) {
                OrderInfo orderInfo = (OrderInfo) iterator.next();
                TodoItem newTodoItem = new TodoItem();
                // Each entry takes the current counter value as crossId, which also names its
                // screenshot file.
                newTodoItem.crossId = screenTodoProcessor.crossIdCounter;
                newTodoItem.type = orderInfo.getType();
                newTodoItem.category = orderInfo.getCategory();
                //无内容
                if (orderInfo.getCode().isEmpty()&&orderInfo.getDescription().isEmpty()) {
                    if(orderInfo.getType()==2) {
                        String checkBrand = orderInfo.getBrand();

                        boolean hasNonWhitespaceInBrand = false; // 假设默认全是空白字符

                        /** **检查 brand 字符串中是否包含非空白字符 */
                        for (int i = 0; i < checkBrand.length(); ) {
                            int codePoint = checkBrand.codePointAt(i);
                            if (!Character.isWhitespace(codePoint)) {
                                hasNonWhitespaceInBrand = true;
                                break;
                            }
                            i += Character.charCount(codePoint);
                        }

                        /** **如果 brand 中存在非空白字符，则赋值 */
                        if (hasNonWhitespaceInBrand) {
                            newTodoItem.title = orderInfo.getBrand();
                        }

                        String checkPosition = orderInfo.getPosition();
                        boolean hasNonWhitespaceInPosition = false; // 假设默认全是空白字符

                        /** **检查 position 字符串中是否包含非空白字符 */
                        for (int i = 0; i < checkPosition.length(); ) {
                            int codePoint = checkPosition.codePointAt(i);
                            if (!Character.isWhitespace(codePoint)) {
                                hasNonWhitespaceInPosition = true;
                                break;
                            }
                            i += Character.charCount(codePoint);
                        }

                        if (hasNonWhitespaceInPosition) {
                            newTodoItem.summary = orderInfo.getPosition();
                        }

                        // newTodoItem.code is still its empty default here, so this check always
                        // ends in the 待核销 placeholder.
                        String checkCode = newTodoItem.code;
                        boolean hasNonWhitespaceInCode = false; // 假设默认全是空白字符

                        /** **检查 code 字符串中是否包含非空白字符 */
                        for (int i = 0; i < checkCode.length(); ) {
                            int codePoint = checkCode.codePointAt(i);
                            if (!Character.isWhitespace(codePoint)) {
                                hasNonWhitespaceInCode = true;
                                break;
                            }
                            i += Character.charCount(codePoint);
                        }

                        if (!hasNonWhitespaceInCode) { // 如果 code 中不包含非空白字符 (即为空串或全空白)
                            newTodoItem.code = "待核销";
                        }
                        newTodoItem.createTime = System.currentTimeMillis();
                        newTodoItem.type = 2;
                    }
                } else {
                    //有code
                    if (!orderInfo.getCode().isEmpty() ) {
                        newTodoItem.code = orderInfo.getCode();

                        String checkBrand = orderInfo.getBrand();

                        boolean hasNonWhitespaceInBrand = false; // 假设默认全是空白字符

                        /** **检查 brand 字符串中是否包含非空白字符 */
                        for (int i = 0; i < checkBrand.length(); ) {
                            int codePoint = checkBrand.codePointAt(i);
                            if (!Character.isWhitespace(codePoint)) {
                                hasNonWhitespaceInBrand = true;
                                break;
                            }
                            i += Character.charCount(codePoint);
                        }

                        /** **如果 brand 中存在非空白字符，则赋值 */
                        if (hasNonWhitespaceInBrand) {
                            newTodoItem.title = orderInfo.getBrand();
                        }


                        String checkPosition = orderInfo.getPosition();
                        boolean hasNonWhitespaceInPosition = false; // 假设默认全是空白字符

                        /** **检查 position 字符串中是否包含非空白字符 */
                        for (int i = 0; i < checkPosition.length(); ) {
                            int codePoint = checkPosition.codePointAt(i);
                            if (!Character.isWhitespace(codePoint)) {
                                hasNonWhitespaceInPosition = true;
                                break;
                            }
                            i += Character.charCount(codePoint);
                        }

                        if (hasNonWhitespaceInPosition) {
                            newTodoItem.summary = orderInfo.getPosition();
                        }


                        newTodoItem.type = 1;
                        newTodoItem.createTime = System.currentTimeMillis();

                        try {
                            // planDateTime must read like yyyy-MM-dd HH:mm:ss in the device time
                            // zone; text that fails to parse leaves planTime at 0.
                            if (!orderInfo.getPlanDateTime().isEmpty())
                            {
                                // 创建一个日期解析对象
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                Date plan = dateFormat.parse(orderInfo.getPlanDateTime());
                                if(plan!=null)
                                {
                                    newTodoItem.planTime =plan.getTime();
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                    //仅有描述
                    else
                        if (!orderInfo.getDescription().isEmpty()) {
                        // With only a description, it becomes the code, the entry's own type is
                        // kept, and createTime is set only when planDateTime is non-empty,
                        // otherwise it stays 0.
                        newTodoItem.code = orderInfo.getDescription();

                            String checkBrand = orderInfo.getBrand();

                            boolean hasNonWhitespaceInBrand = false; // 假设默认全是空白字符

                            /** **检查 brand 字符串中是否包含非空白字符 */
                            for (int i = 0; i < checkBrand.length(); ) {
                                int codePoint = checkBrand.codePointAt(i);
                                if (!Character.isWhitespace(codePoint)) {
                                    hasNonWhitespaceInBrand = true;
                                    break;
                                }
                                i += Character.charCount(codePoint);
                            }

                            /** **如果 brand 中存在非空白字符，则赋值 */
                            if (hasNonWhitespaceInBrand) {
                                newTodoItem.title = orderInfo.getBrand();
                            }


                            String checkPosition = orderInfo.getPosition();
                            boolean hasNonWhitespaceInPosition = false; // 假设默认全是空白字符

                            /** **检查 position 字符串中是否包含非空白字符 */
                            for (int i = 0; i < checkPosition.length(); ) {
                                int codePoint = checkPosition.codePointAt(i);
                                if (!Character.isWhitespace(codePoint)) {
                                    hasNonWhitespaceInPosition = true;
                                    break;
                                }
                                i += Character.charCount(codePoint);
                            }

                            if (hasNonWhitespaceInPosition) {
                            newTodoItem.summary = orderInfo.getPosition();
                        }
                        if (!orderInfo.getPlanDateTime().isEmpty()) {
                            try {
                                // 创建一个日期解析对象
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                Date parsedDate = dateFormat.parse(orderInfo.getPlanDateTime());
                                if (parsedDate != null) {
                                    newTodoItem.planTime = parsedDate.getTime();
                                    // Without a position, the summary becomes the plan's month and
                                    // day; Calendar.MONTH counts from 0, hence the +1, so the
                                    // sixth month, day 9 reads 6月9日.
                                    if(newTodoItem.summary.isEmpty())
                                    {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(parsedDate);
                                        newTodoItem.summary=calendar.get(Calendar.MONTH) + 1+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
                                    }
                                }
                            } catch (Exception ex) {

                            }
                            newTodoItem.createTime = System.currentTimeMillis();
                        }
                    }
                }
                // 首条之后的待办才保存屏幕截图
                if (afterFirst != 0) {
                    //保存屏幕截图
                    Bitmap bitmap = screenTodoProcessor.screenshot;
                    String screenshotPath = getScreenshotPath(screenTodoProcessor.service, newTodoItem.crossId);
                    File file = new File(screenshotPath);

                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // JPEG at quality 10 on a 0 to 100 scale, written to the
                        // screenshot_<crossId>.png path; any write error is ignored.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                    } catch (Exception ignored) {
                    }
                }

                //存储待办组件缓存
                TodoItemFileManager todoItemFileManager = new TodoItemFileManager();
                //写入桌面缓存文件
                todoItemFileManager.saveTodoWidgetItem(new WidgetItem(newTodoItem.title, newTodoItem.crossId, newTodoItem.code,  false));
                TodoWidget.updateWidgets(screenTodoProcessor.service);

                //写入待办文件
                todoItemFileManager.saveTodo("add", newTodoItem);
                LiveActivityNotificationManager.sendLiveActivityNotification(screenTodoProcessor.service, newTodoItem);

                //自动生成待办次数加一
                AnalysisCounters todoCounters = AnalysisCounters.getInstance();
                Context todoContext = screenTodoProcessor.service;
                synchronized (todoCounters) {
                    SharedPreferences prefs = todoContext.getSharedPreferences("TodoAnalysisPrefs", Context.MODE_PRIVATE);
                    Integer cached = todoCounters.todoCount;
                    int current;
                    if (cached != null) {
                        current = cached;
                    } else {
                        current = todoContext.getSharedPreferences("TodoAnalysisPrefs", Context.MODE_PRIVATE).getInt("auto_todo_counter", 0);
                        todoCounters.todoCount = current;
                    }
                    int next = current + 1;
                    prefs.edit().putInt("auto_todo_counter", next).apply();
                    todoCounters.todoCount = next;
                }
                screenTodoProcessor.crossIdCounter = screenTodoProcessor.crossIdCounter + 1;

                QrCodeGenerator.getInstance();
                Context counterContext = screenTodoProcessor.service;
                int counterValue = screenTodoProcessor.crossIdCounter;
                counterContext.getSharedPreferences("CrossIdPrefs", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("unique_cross_id_counter", counterValue)
                        .apply();
                afterFirst = 1;
            }
        }

        ResultCallback callback = screenTodoProcessor.callback;
        if (callback != null) {
            callback.onSuccess("finish");
        }
    }

    /**
     * Builds <external files dir>/qrcode_<crossId>.png, keyed by the same crossId as the
     * screenshot file.
     */
    public static String getQrCodePath(Context context, int crossId) {
        String fileName = "/qrcode_" + crossId + ".png";
        return context.getExternalFilesDir((String) null) + fileName;
    }

    public static String getScreenshotPath(Context context, int crossId) {
        String fileName = "/screenshot_" + crossId + ".png";
        return context.getExternalFilesDir((String)null) + fileName;
    }

    public static String findIconPath(String name) {
        // Double-checked creation of the shared IconCache instance under the class lock.
        if (IconCache.instance == null) {
            synchronized (IconCache.class) {
                if (IconCache.instance == null) {
                    IconCache.instance = new IconCache();
                }
            }
        }
        // 首次使用时扫描图标目录，以去掉扩展名、小写并去空格的文件名为键
        if (IconCache.instance.iconMap.isEmpty()) {
            // A directory with no matching files leaves the map empty, so the scan runs again on
            // every call.
            IconCache loadingCache = IconCache.instance;
            File[] iconFiles = new File("/sdcard/android/data/com.meltalio.todonote/files/icon").listFiles(new PngFilenameFilter());
            if (iconFiles != null) {
                for (File iconFile : iconFiles) {
                    // Example: "Coffee Shop.v2.png" becomes "coffeeshop.v2": only the last
                    // extension is dropped, then letters are lowercased and spaces removed.
                    String fileKey = iconFile.getName().replaceFirst("[.][^.]+$", "").toLowerCase().replace(" ", "");
                    loadingCache.iconMap.put(fileKey, iconFile);
                }
            }
        }

        IconCache cache = IconCache.instance;
        File matched = null;
        if (name != null && !name.isEmpty()) {
            // The lookup name is lowercased and stripped of spaces like the keys, then
            // MapKeyContainsPredicate tests each entry against it; among the entries that pass,
            // the one with the largest ToIntKeyMapper(1) value wins and MapEntryExtractor(0)
            // yields its File.
            String key = name.toLowerCase().replace(" ", "");
            matched = (File) cache.iconMap.entrySet().stream().filter(new MapKeyContainsPredicate(key))
                    .max(Comparator.comparingInt(new ToIntKeyMapper(1))).map(new MapEntryExtractor(0)).orElse(null);
        }

        if (matched != null) {
            return matched.getPath();
        }
        // The fallback uses the raw name; a null one yields ".../icon/null.png".
        return "/sdcard/android/data/com.meltalio.todonote/files/icon/" + name + ".png";
    }
}
