package com.meltalio.todonote.service;

import androidx.annotation.Keep;

import com.meltalio.todonote.ShizukuServiceStub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShizukuShellService extends ShizukuServiceStub {

    @Keep
    public ShizukuShellService() {
        super();
        attachInterface(this, "com.meltalio.todonote.IShizukuService");
    }

    @Override
    public void destroy() {

    }

    @Override
    public void permission() {

    }

    @Override
    public String runShellCommand(String command) {
        StringBuilder result = new StringBuilder();
        Process process = null;
        // The array form hands the whole string to sh -c, so pipes, quotes and redirection in
        // command are interpreted by the shell.
        try {
            // 使用Shizuku权限执行shell命令
            process = Runtime.getRuntime().exec(new String[] {"sh", "-c", command});

            // 读取命令的输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            // 读取错误信息: drained on its own thread while stdout is read, so a command that fills
            // the stderr pipe cannot block.
            StringBuilder errors = new StringBuilder();
            Thread errorThread = new Thread(() -> {
                try {
                    String errorLine;
                    while ((errorLine = errorReader.readLine()) != null) {
                        errors.append(errorLine).append("\n");
                    }
                } catch (IOException ignored) {
                }
            });
            errorThread.start();

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            // Joined first so errors is complete and no longer written; output lists all stdout
            // lines, then all stderr lines, never interleaved.
            errorThread.join();
            result.append(errors);

            // 等待命令执行完成
            process.waitFor();
        } catch (Exception e) {
            // Any failure, an interrupted join included, is rethrown wrapped, so the text appended
            // here is never returned.
            result.append(e).append("\n");
            throw new RuntimeException(e);
        } finally {
            // Runs on success and failure alike; after waitFor the process has already exited.
            if (process != null) {
                process.destroy();
            }
        }
        return result.toString();
    }
}
