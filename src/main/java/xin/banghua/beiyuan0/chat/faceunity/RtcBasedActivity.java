package xin.banghua.beiyuan0.chat.faceunity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the video call screen. The call engine (and its beauty filters) can't be had here: a plain
 * activity.
 */
public class RtcBasedActivity extends AppCompatActivity {
}
