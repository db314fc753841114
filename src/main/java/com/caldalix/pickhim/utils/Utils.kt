/*
 * Collects stateless helpers for an Android app: price, distance and date strings, order and audit
 * status labels, score badges, unit conversion, input validation, geocoding, bitmap and QR output,
 * recursive file deletion and an HTML wrapper for a WebView. Each helper lives in the companion
 * object and stands alone, so calls need no set order. The only shared state is the dateFormat
 * field with pattern yyyy-MM-dd HH:mm:ss, which utc2Local, changeTime, changeTime1,
 * getHumanizationTime and IsToday all format or parse with. getHumanizationTime hands off to
 * cutDate, and both getTwoPrice overloads take their prefix from getMoneyFlag.
 */
package com.caldalix.pickhim.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.caldalix.pickhim.R
import com.caldalix.pickhim.common.App
import com.caldalix.pickhim.data.OrderType
import com.yzq.zxinglibrary.encode.CodeCreator
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class Utils {
    /**
     * Kotlin callers reach every member as Utils.name; Java callers go through Utils.Companion
     * unless a member is annotated for static access.
     */
    companion object {

        fun getTwoPrice(freight: Double): String {
            return if (TextUtils.isEmpty(freight.toString())) {
                "${getMoneyFlag()}0"
            } else {
                "${getMoneyFlag()}${doubleTrans2(freight)}"
            }
        }


        /**
         * Drops the fraction only when the value is already whole, so 3.0 gives "3" and 3.5 gives
         * "3.5"; it rounds nothing else.
         */
        fun doubleTrans2(num: Double): String {
            val fmd = Math.round(num).toDouble()
            return if (fmd - num == 0.0) {
                num.toLong().toString()
            } else {
                num.toString()
            }
        }


        /**
         * A null-free empty string gives the prefix plus "0"; any other text, even a non-number,
         * is appended unchanged.
         */
        fun getTwoPrice(freight: String): String {
            return if (TextUtils.isEmpty(freight)) {
                "${getMoneyFlag()}0"
            } else {
                "${getMoneyFlag()}${freight}"
            }
        }


        /**
         * 货币符号
         */
        fun getMoneyFlag(): String {
            // The result is whatever Html.fromHtml decodes from this entity text, taken as plain
            // text with no spans.
            val yen = Html.fromHtml("&yen")

            return yen.toString()
        }
        /**
         * JvmName is needed because a Kotlin property's default getter would be named getMoneyFlag
         * and clash with the function above on the JVM.
         */
        @get:JvmName("moneyFlagOf") val moneyFlag: String get() = getMoneyFlag()

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        fun dip2px(context: Context, dpValue: Int): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds half up for positive input, e.g. 10 dp at
            // density 2.75 gives 27.5 + 0.5 = 28 px.
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        fun px2dip(context: Context, pxValue: Int): Int {
            val scale = context.resources.displayMetrics.density
            // Same rounding in reverse, e.g. 28 px at density 2.75 gives about 10.18 + 0.5,
            // truncated to 10 dp.
            return (pxValue / scale + 0.5f).toInt()
        }

        fun isAllMobileNumber(mobiles: String): Boolean {
            // Requires the whole string to be a three-character prefix from the listed groups
            // followed by exactly eight digits, so a match is always 11 characters long.
            val regex = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}\$"
            val p = Pattern.compile(regex)
            val m = p.matcher(mobiles)
            return m.matches()
        }

        /**
         * 验证邮箱
         */
        fun isEmail(strEmail: String): Boolean {
            // The local part and each domain part must start and end with a letter or digit, so
            // each is at least two characters, and the final suffix after the last matched dot
            // must be at least two letters.
            val strPattern =

                "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"
            val p = Pattern.compile(strPattern)
            val m = p.matcher(strEmail)
            return m.matches()

        }

        /**
         * 设置高亮显示
         */
        fun highlight(
            context: Context, text: String, target: String,
            color: String, start: Int, end: Int
        ): SpannableString {
            val spannableString = SpannableString(text)
            //查找关键词
            val p = Pattern.compile(target)
            val m = p.matcher(text)
            while (m.find()) {
                //设置高亮
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor(color)), m.start() - start,
                    m.end() + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannableString
        }

        /**
         * 读取assets文件夹中的文件
         */
        fun getAssetsFileText(context: Context, fileName: String): String {
            val builder = StringBuilder()
            BufferedReader(InputStreamReader(context.assets.open(fileName))).use {
                builder.append(it.readLine())
            }
            return builder.toString()
        }

        /**
         * 根据不同订单状态获取文字
         */
        fun getOrderStatusText(orderStatus: Int): String {
            var text = ""
            if (orderStatus == OrderType.OREDER_WAIT_PAY) { // 待支付
                text = "待支付"
            } else if (orderStatus == OrderType.OREDER_WAIT_DELIVE) { // 待发货
                text = "待发货"
            } else if (orderStatus == OrderType.OREDER_WAIT_USE) { // 待使用
                text = "待使用"
            } else if (orderStatus == OrderType.OREDER_OVER) {
                text = "已完成"
            } else if (orderStatus == OrderType.OREDER_CLOSE) {
                text = "已关闭"
            } else if (orderStatus == OrderType.OREDER_WAIT_COMMENT) {
                text = "待评价"
            }
            return text
        }


        /**
         * Maps only three codes, giving OREDER_WAIT_USE the label 待收货 here, and every other code
         * yields an empty string.
         */
        fun getIntOrderStatusText(orderStatus: Int): String {
            var text = ""
            if (orderStatus == OrderType.OREDER_WAIT_DELIVE) { // 待发货
                text = "待发货"
            } else if (orderStatus == OrderType.OREDER_WAIT_USE) { // 待收货
                text = "待收货"
            } else if (orderStatus == OrderType.OREDER_OVER)// 已完成
                text = "已完成"
            return text
        }


        /**
         * OREDER_OVER is labelled 已评价 in this variant; codes other than the three checked give an
         * empty string.
         */
        fun getBusiOrderStatusText(orderStatus: Int): String {
            var text = ""
            if (orderStatus == OrderType.OREDER_WAIT_USE) { // 待使用
                text = "待使用"
            } else if (orderStatus == OrderType.OREDER_OVER)// 已完成
                text = "已评价"
            else if (orderStatus == OrderType.OREDER_WAIT_COMMENT)// 待评价
                text = "待评价"
            return text
        }

        /**
         * bitmap转Byte
         */
        fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
            val output = ByteArrayOutputStream()
            // Compression has to happen before the optional recycle below, because a recycled
            // bitmap can no longer be drawn or compressed; PNG is lossless, so the quality value
            // 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
            if (needRecycle) {
                bmp.recycle()
            }

            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * 设置view的宽高
         */
        fun setViewRate(view: View, rateW: Int, rateY: Int) {
            // The size is set from a layout listener because view.width is still 0 until the first
            // layout pass has run.
            view.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so it runs once; otherwise setting
                    // layoutParams would trigger another layout and call it again.
                    view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    val linearParams = view.layoutParams
                    linearParams.width = view.width
                    // Integer division runs before the multiply, e.g. width 300 with rateW 16 and
                    // rateY 9 gives 300 / 16 = 18, then 18 * 9 = 162.
                    linearParams.height = linearParams.width / rateW * rateY
                    view.layoutParams = linearParams
                }
            })
        }

        /**
         * 生成二维码
         */
        fun createQRImage(url: String, w: Int, h: Int): Bitmap? {
            // An empty url gives null with no bitmap made, so callers must handle a null result.
            if (TextUtils.isEmpty(url)) {
                return null
            }

            return CodeCreator.createQRCode(url, w, h, BitmapFactory.decodeResource(App.instance!!.resources, 0))
        }

        /**
         * Callers pass longitude first, while Geocoder.getFromLocation takes latitude first, so
         * the arguments are swapped on the call below; an IOException or no match gives an empty
         * string.
         */
        fun getAddress(context: Context, longitude: Double, latitude: Double): String {
            var add = ""
            val geoCoder = Geocoder(context, Locale.getDefault())
            var addresses: List<Address>? = null
            try {
                addresses = geoCoder.getFromLocation(latitude, longitude, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (addresses != null && addresses.size > 0) {
                // Only the first address line of the first result is used, and a null line leaves
                // the result empty.
                if (addresses[0].getAddressLine(0) != null)
                    add = addresses[0].getAddressLine(0)
            }

            return add
        }

        /**
         * Same lookup as getAddress but returns the whole first Address, or null when the lookup
         * fails or finds nothing.
         */
        fun getAddress2(context: Context, longitude: Double, latitude: Double): Address? {
            var add: Address? = null
            val geoCoder = Geocoder(context, Locale.getDefault())
            var addresses: List<Address>? = null
            try {
                addresses = geoCoder.getFromLocation(latitude, longitude, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (addresses != null && addresses.size > 0) {
                add = addresses[0]
            }

            return add
        }


        /**
         * Shared formatter for the full date-time pattern; it formats and parses in the device's
         * default time zone.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        private val dateFormat1 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        fun utc2Local(utcDateTime: Long): String {
            // Turns epoch milliseconds into yyyy-MM-dd HH:mm:ss text in the device's default time
            // zone.
            return dateFormat.format(Date(utcDateTime))
        }

        fun utc2LocalYear(utcDateTime: Long): String {
            // Returns only the four-digit year of the instant; getTeacherAge converts it back to
            // an Int.
            return SimpleDateFormat("yyyy", Locale.CHINA.country.let { Locale(it) }).format(Date(utcDateTime))
        }

        /**
         * Input is either text already holding 年, which is echoed with 教龄, or a start year as
         * digits; the age is the current year minus that year, e.g. input five years before now
         * gives 5年教龄. Non-numeric input throws NumberFormatException from toInt.
         */
        fun getTeacherAge(teachingage: String): String {
            if (TextUtils.isEmpty(teachingage)) {
                return "0年教龄"
            }
            if (teachingage.contains("年")) {
                return "${teachingage}教龄"
            }
            val nowYear = utc2LocalYear(System.currentTimeMillis()).toInt();
            return "${(nowYear - teachingage.toInt()).toString()}年教龄"
        }

        /**
         * distance is read as kilometres: below 1 it is shown in metres, e.g. "0.35" gives 350.00
         * m, otherwise in kilometres, e.g. "2.5" gives 2.50 km; msg is prefixed and an empty
         * distance gives "". String.format uses the default locale, so the decimal mark can
         * differ.
         */
        fun getStoreDis(msg: String, distance: String): String {

            if (TextUtils.isEmpty(distance)) {
                return ""
            } else {
                val doubleDis = distance.toDouble()
                if (doubleDis < 1f) {
                    val distanceStr = String.format("%.2f", doubleDis * 1000)
                    return "${msg}${distanceStr} m"
                } else {
                    val distanceStr = String.format("%.2f", doubleDis)
                    return "${msg}${distanceStr} km"

                }
            }
        }


        /**
         * 转换时间
         */
        fun changeTime(day: String): String {
            // Reduces a yyyy-MM-dd HH:mm:ss string to yyyy-MM-dd; text that does not match the
            // pattern throws ParseException.
            val parse = dateFormat.parse(day)
            val formatTime =
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA.country.let { Locale(it) }).format(parse)
            return formatTime
        }


        /**
         * 转换时间
         */
        fun changeTimeYear(year: String): String {
            // Keeps the text before the first dash and appends 开业; split never returns an empty
            // list, so text with no dash yields the whole string plus 开业.
            if (!TextUtils.isEmpty(year)) {
                val split = year.split("-")
                if (split.isNotEmpty()) {
                    return "${split[0]}开业"
                }

            }
            return ""
        }

        /**
         * 转换时间
         */
        @Throws(ParseException::class)
        fun changeTime1(day: String): String {
            val parse = dateFormat.parse(day)
            val formatTime =
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA.country.let { Locale(it) }).format(parse)
            return formatTime
        }

        /**
         * 转换时间提示
         */
        fun getHumanizationTime(time: String): String? {
            try {
                val nowtime = Date()
                val temptime = dateFormat.parse(time)
                // Elapsed milliseconds from the given time to now, split by integer division into
                // whole days, then the leftover hours, minutes and seconds.
                val duration = nowtime.time - temptime.time
                val days = duration / (1000 * 60 * 60 * 24)
                val hours = duration / (1000 * 60 * 60) - days * 24
                val min = duration / (60 * 1000) - days * 60 * 24 - hours * 60
                val sec = duration / 1000 - days * 60 * 60 * 24 - hours * 60 * 60 - min * 60
                val buffer = StringBuffer()

                // Beyond two whole days the input is echoed; from one day up to two, or at least
                // one hour, the HH:mm part from cutDate is shown, e.g. 90 minutes ago gives hours
                // 1 and so a time; under an hour gives N分钟前; under a minute gives 刚刚. A future or
                // equal time matches no branch and returns "".
                if (days > 2) {
                    buffer.append(time)
                } else if (days <= 2 && days > 0) {
                    // 前天或者昨天
                    buffer.append(cutDate(time))
                } else if (hours > 0) {
                    buffer.append(cutDate(time))
                } else if (min > 0) {
                    // 30分钟前
                    buffer.append(min.toString() + "分钟前")
                } else if (sec > 0) {
                    buffer.append("刚刚")
                }
                return buffer.toString()
            } catch (e: Exception) {
                // A parse failure returns the input text unchanged instead of null.
                e.printStackTrace()
                val temptime = time
                return temptime
            }

        }

        /**
         * 裁剪时间
         *
         * @param date
         * "yyyy-MM-dd HH:mm:ss"
         * @return
         * "HH:mm"
         */
        fun cutDate(date: String): String {
            if (TextUtils.isEmpty(date)) {
                return ""
            }
            // Splits on single spaces and drops trailing empty pieces, so "yyyy-MM-dd HH:mm:ss"
            // gives two parts.
            val dates = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var result = ""
            if (dates.size > 1) {
                val time = dates[1]
                // Removing the last three characters strips the seconds, so "12:34:56" becomes
                // "12:34"; input with no space part gives "".
                result = time.substring(0, time.length - 3)
            }
            return result
        }


        /**
         * 老师评分
         */
        fun getSoreText(tvScore: TextView, score: Double, context: Context) {
            val drawable = context.resources.getDrawable(R.drawable.iv_socre_a)
            var text = ""
            val drawable1: Drawable
            // Tiers are 4.6 and above, 4.0 to below 4.6, 3.0 to below 4.0, 2 to below 3.0, and
            // everything else, including negatives, falls to the lowest tier.
            if (score >= 4.6) {
                text = "Ta太棒了"
                drawable1 = context.resources.getDrawable(R.drawable.iv_socre_s)
            } else if (score >= 4.0 && score < 4.6) {
                text = "Ta真棒"
                drawable1 = context.resources.getDrawable(R.drawable.iv_socre_a)
            } else if (score >= 3.0 && score < 4.0) {
                text = "Ta真好"
                drawable1 = context.resources.getDrawable(R.drawable.iv_socre_b)
            } else if (score >= 2 && score < 3.0) {
                text = "Ta挺好"
                drawable1 = context.resources.getDrawable(R.drawable.iv_socre_c)
            } else {
                text = "Ta一般"
                drawable1 = context.resources.getDrawable(R.drawable.iv_socre_d)
            }
            tvScore.setText(text)
            tvScore.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
            // Padding between the drawable and the text is set in raw pixels, not dp.
            tvScore.compoundDrawablePadding = 10
        }


        /**
         * 老师评分背景
         */
        fun setSoreTextBg(tvScore: ImageView, score: Double) {
            // Uses the same score tiers as getSoreText, so both helpers show the same badge for a
            // given score.
            var res = R.drawable.iv_socre_d
            if (score >= 4.6) {
                res = R.drawable.iv_socre_s
            } else if (score >= 4.0 && score < 4.6) {
                res = R.drawable.iv_socre_a
            } else if (score >= 3.0 && score < 4.0) {
                res = R.drawable.iv_socre_b
            } else if (score >= 2 && score < 3.0) {
                res = R.drawable.iv_socre_c
            } else {
                res = R.drawable.iv_socre_d
            }
            tvScore.setImageResource(res)
        }

        /**
         * 老师评分 提示
         */
        fun getSoreTextString(level: String): String {
            var text = ""
            // Returns the score range text for a level label, matching the thresholds used above;
            // unknown labels give "".
            when (level) {
                "S级" -> text = "4.6~10"
                "A级" -> text = "4~4.6"
                "B级" -> text = "3~4"
                "C级" -> text = "2~3"
                "D级" -> text = "0~2"
            }
            return text
        }

        /**
         * 设置用户状态
         */
        fun setAuditstatusTextString(stateView: TextView, auditstatus: Int) {
            var text = "审核中"
            // Status 1 hides the view; 2 shows it with a red background; any other value shows it
            // with a black background and the in-review text.
            when (auditstatus) {
                1 -> {
                    stateView.visibility = View.GONE
                    text = "审核通过"
                }
                2 -> {
                    stateView.setBackgroundResource(R.drawable.common_check_red_solid_corner)
                    stateView.visibility = View.VISIBLE
                    text = "审核拒绝"
                }
                else -> {
                    stateView.setBackgroundResource(R.drawable.common_login_black_solid_corner)
                    stateView.visibility = View.VISIBLE
                    text = "审核中"
                }
            }
            stateView.setText(text)
        }

        /**
         * 判断应用是否安装
         */
        fun isInstallByread(context: Context, packagename: String): Boolean {
            try {
                // getPackageInfo throws when the package is not installed, which the catch turns
                // into false.
                val packageInfo =
                    context.packageManager.getPackageInfo(packagename, 0)
                if (packageInfo == null) {
                    return false
                } else {
                    return true
                }
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * 根据指定日期获得最近几天的时间
         */
        fun getSevenDaysDateOfString(dateStr: String): List<String>? {
            // Parses a yyyy-MM-dd date, then returns it plus the six following days, seven strings
            // in all; Calendar carries over month and year ends. An unparsable date gives null.
            try {
                val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA.country.let { Locale(it) })
                val date = simpleDateFormat1.parse(dateStr)
                val calendar = Calendar.getInstance()
                calendar.time = date
                val list = ArrayList<String>()
                list.add(formatData(date, "yyyy-MM-dd"))
                for (i in 0 until 6) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    list.add(simpleDateFormat1.format(calendar.time))
                }
                for (day in list) {
                    // Each generated date is also printed to standard output.
                    println("dayday==$day")
                }
                return list
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * 格式化 日期
         */
        fun formatData(date: Date, templete: String): String {
            val sdf = SimpleDateFormat(templete, Locale.CHINA.country.let { Locale(it) })
            return sdf.format(date)
        }

        /**
         * Returns true only when startTime is strictly earlier; equal times or unparsable text
         * give false. Parsing uses the default locale and time zone.
         */
        fun timeCompare(startTime: String, endTime: String): Boolean {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                val time1 = sdf.parse(startTime).time
                val time2 = sdf.parse(endTime).time
                return time1 < time2
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * Compares an epoch-millisecond start with a parsed end string; a parse failure gives
         * false.
         */
        fun timeCompare1(startTime: Long, endTime: String): Boolean {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                val time2 = sdf.parse(endTime).time
                return startTime < time2
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * Splits the time left until endTime into days, hours, minutes and seconds, e.g. 1 day 2 h
         * 3 min 4 s gives "1天  2 ：3 ：4"; a past endTime makes the parts zero or negative, and an
         * unparsable string throws.
         */
        fun getTimeDiffDay(endTime: String): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val et = sdf.parse(endTime)
            val diff = et.time - System.currentTimeMillis()
            val days = diff / (1000 * 60 * 60 * 24)
            val hours = diff / (1000 * 60 * 60) - days * 24
            val minutes = diff / (60 * 1000) - days * 60 * 24 - hours * 60
            val seconds = diff / 1000 - days * 60 * 60 * 24 - hours * 60 * 60 - minutes * 60
            return "${days}天  ${hours} ：${minutes} ：${seconds}"
        }

        /**
         * 去除敏感语气识别
         */
        fun getPassMinGanCiText(str: String): String {
            try {
                // Whatever SensitiveWordsUtils returns for "**" is used; if it throws, the
                // original text is returned unchanged.
                val afterStr = SensitiveWordsUtils.replaceSensitiveWord(str, "**")
                return afterStr
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return str
        }

        /**
         * 全局Toast
         */
        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * 删除文件
         */
        fun deleteDir(pPath: String) {
            // Removes the directory at pPath and all its contents; a missing path or a plain file
            // is left alone.
            val dir = File(pPath)
            deleteDirWihtFile(dir)
        }

        fun deleteDirWihtFile(dir: File?) {
            if (dir == null || !dir.exists() || !dir.isDirectory)
                return
            // Files are deleted and subdirectories emptied first, because File.delete cannot
            // remove a directory that still has entries.
            for (file in dir.listFiles()!!) {
                if (file.isFile)
                    file.delete()
                else if (file.isDirectory)
                    deleteDirWihtFile(file)
            }
            dir.delete()
        }

        /**
         * 判断给定日期是否是当天
         *
         * @param day
         * @return true当天，false不是当天
         */
        @Throws(ParseException::class)
        fun IsToday(day: String): Boolean {
            // 获取现在日期
            val newDate = Calendar.getInstance()
            newDate.time = Date(System.currentTimeMillis())
            // 获取被创建时间
            val oldDate = Calendar.getInstance()
            oldDate.time = dateFormat.parse(day)
            // True only when both dates fall in the same calendar year and on the same day of that
            // year, in the default time zone; an unparsable string throws ParseException.
            return if (oldDate.get(Calendar.YEAR) == newDate.get(Calendar.YEAR)) {
                oldDate.get(Calendar.DAY_OF_YEAR) - newDate.get(Calendar.DAY_OF_YEAR) == 0
            } else {
                false
            }
        }

        /**
         * 商品详情数据
         */
        fun getHtmlData(bodyHTML: String): String {
            // Wraps rich-text body HTML in a full page: a non-zoomable device-width viewport,
            // quill.snow.css and jquery.js loaded from app assets, and inline styles that fit
            // images and video to the screen width.
            val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/quill.snow.css\"> <style>html{padding:10px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:13px;color:#222222} span{color:#222222;line-height:1.5!important} img{padding:0px,margin:0px;max-width:100% !important; height:auto !important;text-align:center} video{padding:0px,margin:0px;max-width:100% !important; height:auto;float:left }</style><script src=\"file:///android_asset/jquery.js\"></script>\n</head><body><div class=\"ql-editor ql-snow\"  id=\"readMain\">"

            // The body sits inside a div with the ql-editor and ql-snow classes so the stylesheet
            // applies; the script clears text-indent on any paragraph that directly contains an
            // image.
            return head + bodyHTML + "</div></body><script>\n\n" +
                    "           $(document).ready(function(){\n" +
                    "\t\t\t   $('#readMain img').each(function(){\n" +
                    "\t\t\t\t   $(this).parent('p').css('text-indent','0')\n" +
                    "\t\t\t   })\n" +
                    "\t\t   })\n" +
                    "\n" +
                    "\t</script>\n" +
                    "</html>"
        }

        /**
         * 设置用户状态
         */
        fun setAuditstatusTextString1(auditstatus: Int): String {
            // Text-only form of setAuditstatusTextString: 1 gives an empty string, 2 gives 审核拒绝,
            // and any other value gives 审核中.
            var text = "审核中"
            when (auditstatus) {
                1 -> {
                    text = ""
                }
                2 -> {
                    text = "审核拒绝"
                }
            }
            return text
        }
    }

}
