/*
 * Blocks any edit whose resulting text would contain a surrogate or other-symbol character, such
 * as most emoji; other edits pass unchanged.
 */
package cn.selnorex.iting.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterEmojiExclude implements InputFilter
{
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // 获取原始字符串
        StringBuilder originalText = new StringBuilder(dest);

        // 添加要输入的字符串
        originalText.replace(dstart, dend, source.subSequence(start, end).toString());

        // 过滤掉表情
        for (int i = 0; i < originalText.length(); i++)
        {
            // Scans the full result, old text included; either half of a surrogate pair matches.
            if (Character.getType(originalText.charAt(i)) == Character.SURROGATE || Character.getType(originalText.charAt(i)) == Character.OTHER_SYMBOL)
            {
                // An empty result drops the whole insertion.
                return "";
            }
        }
        return null;
    }

}
