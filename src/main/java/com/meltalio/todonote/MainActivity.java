package com.meltalio.todonote;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {}
