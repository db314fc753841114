package com.caldalix.pickhim.utils

import com.caldalix.pickhim.common.App

/**
 * Masks sensitive words in text. The words come from assets/sensitive_words.txt, one a line, and
 * are kept in a character tree so that each position of the text is checked in one pass.
 */
object SensitiveWordsUtils {

    private const val WORDS_FILE = "sensitive_words.txt"

    private class Node {
        val next = HashMap<Char, Node>()
        var isEnd = false
    }

    private var root = Node()

    /**
     * Loads the word list; call once App.instance is set.
     */
    fun init() {
        val words = App.instance!!.assets.open(WORDS_FILE).bufferedReader().use { it.readLines() }
        val tree = Node()
        for (word in words) {
            val w = word.trim()
            if (w.isEmpty()) continue
            var node = tree
            for (c in w) node = node.next.getOrPut(c) { Node() }
            node.isEnd = true
        }
        root = tree
    }

    /**
     * Replaces each sensitive word in txt (the longest one where several start at the same place)
     * with replace, e.g. ("你是傻逼", "**") gives "你是**".
     */
    fun replaceSensitiveWord(txt: String, replace: String): String {
        val result = StringBuilder()
        var i = 0
        while (i < txt.length) {
            val length = matchLength(txt, i)
            if (length > 0) {
                result.append(replace)
                i += length
            } else {
                result.append(txt[i])
                i++
            }
        }
        return result.toString()
    }

    /** Length of the longest word starting at begin, 0 when none does. */
    private fun matchLength(txt: String, begin: Int): Int {
        var node = root
        var length = 0
        var i = begin
        while (i < txt.length) {
            node = node.next[txt[i]] ?: break
            i++
            if (node.isEnd) length = i - begin
        }
        return length
    }
}
