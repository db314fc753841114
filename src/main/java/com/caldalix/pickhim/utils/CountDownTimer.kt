package com.caldalix.pickhim.utils

/**
 * The platform count-down timer: CountDownTimer(millisInFuture, countDownInterval) with onTick,
 * onFinish, start and cancel.
 */
typealias CountDownTimer = android.os.CountDownTimer
