/*
 * Converts between Android Spanned text and d_2 values by storing each style as an Annotation
 * span. The span's key is SPAN_STYLE_KEY and its value is the string built by SpanStyleEncoder.
 * toCharSequence writes these annotations and toAnnotatedString reads them back with
 * SpanStyleDecoder, so styles only survive a round trip when both sides use the same key and
 * encoding. The last two functions hand a Y_2 or a d_2 to readAnnotatedText and createEntry.
 */
package app.text.spans

import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import androidx.compose.ui.platform.Y_2
import androidx.compose.ui.text.F0_2
import androidx.compose.ui.text.d_2

object AnnotatedStringConverter {
    private const val SPAN_STYLE_KEY = "androidx.compose.text.SpanStyle"

    /**
     * CharSequence转换为Compose的AnnotatedString
     *
     * @receiver CharSequence
     * @return AnnotatedString
     */
    @JvmStatic
    fun CharSequence?.toAnnotatedString(): d_2? {
        if (this == null) {
            return null
        }
        // Text that is not Spanned is wrapped whole, with no style ranges.
        if (this !is Spanned) {
            return d_2(toString())
        }
        val size = length
        val annotations = getSpans(0, size, Annotation::class.java)
        val ranges = mutableListOf<d_2.c_2<F0_2>>()
        // Annotations with any other key are left out of the result; each matching one keeps its
        // own start and end offsets.
        annotations.forEach {
            if (SPAN_STYLE_KEY == it.key) {
                val spanStart = getSpanStart(it)
                val spanEnd = getSpanEnd(it)
                val spanStyle = SpanStyleDecoder(encoded = it.value)
                    .decode()
                ranges.add(
                    d_2.c_2(
                        item = spanStyle,
                        start = spanStart,
                        end = spanEnd,
                    )
                )
            }
        }
        return d_2(
            text = toString(),
            spanStyles = ranges,
        )
    }

    /**
     * Compose的AnnotatedString转换为CharSequence
     *
     * @receiver AnnotatedString
     * @return CharSequence
     */
    @JvmStatic
    fun d_2.toCharSequence(): CharSequence {
        val spanStyles = f()
        // With no styles the function returns early and builds no SpannableString.
        if (spanStyles.isEmpty()) {
            return h()
        }
        val content = SpannableString(h())
        val encoder = SpanStyleEncoder()
        spanStyles.forEach { range ->
            val spanStyle = range.a()
            val start = range.b()
            val end = range.c()
            // A single encoder serves every range and is reset before each encode.
            encoder.reset()
            encoder.encode(spanStyle)
            val spanStyleProperty = encoder.encodedString()
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a range outside that
            // style.
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            val annotation = Annotation(
                SPAN_STYLE_KEY,
                spanStyleProperty,
            )
            content.setSpan(
                annotation,
                start,
                end,
                flag,
            )
        }
        return content
    }

    /**
     * 挂起函数，读取Y_2中的内容
     *
     * @receiver Y_2
     * @return 读取结果
     */
    @JvmStatic
    suspend fun Y_2?.awaitAnnotatedString(): Any? {
        return readAnnotatedText(this)
    }

    /**
     * AnnotatedString转换为Y_2
     *
     * @receiver AnnotatedString
     * @return Y_2
     */
    @JvmStatic
    fun d_2.toClipboardText(): Y_2? {
        return createEntry(this)
    }
}
