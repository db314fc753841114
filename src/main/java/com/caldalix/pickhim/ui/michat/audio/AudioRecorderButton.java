/*
 * Presses on the button drive one recording at a time: onTouchEvent sends a press to start and a
 * release or cancel to stop. start writes AMR-NB audio from the microphone into a new file in the
 * cache folder and notes the start time. stop treats a null mRecorder as "nothing recording",
 * releases the recorder, then either hands the file to the listener or deletes it. The button
 * label switches between the two texts as recording starts and ends.
 */
package com.caldalix.pickhim.ui.michat.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * Hold to record a voice message, release to send it: the listener gets the length in seconds and
 * the file. A recording shorter than a second, or one the finger leaves the button to cancel, is
 * dropped.
 */
public class AudioRecorderButton extends Button {
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release inside the button's own bounds sends; with a width of 200, a
                // release at x = 230 counts as cancelled and the file is deleted.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                stop(inside);
                break;
            case MotionEvent.ACTION_CANCEL:
                stop(false);
                break;
        }
        // Returning true for every action keeps this view receiving the later events of the
        // gesture after the press.
        return true;
    }

    private void start() {
        // The current time in the name gives each recording its own file.
        mFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            setText(TEXT_RECORDING);
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed setup the recorder is released and nulled, so the later stop only resets
            // the label.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stop(boolean send) {
        setText(TEXT_NORMAL);
        if (mRecorder == null) {
            return;
        }
        // The length runs from mStartTime to now, e.g. 2500 ms gives 2.5 seconds.
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no usable audio was captured; that recording is then
            // discarded like a cancelled one.
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        // A 0.8-second recording, or any recording with no listener set, falls to the delete
        // branch.
        if (send && seconds >= 1 && mListener != null) {
            mListener.onFinish(seconds, mFile.getAbsolutePath());
        } else {
            mFile.delete();
        }
    }
}
