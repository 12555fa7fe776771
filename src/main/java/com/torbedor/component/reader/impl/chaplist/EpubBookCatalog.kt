/*
 * Reads a chapter catalog XML with SAX during construction and can write a catalog back out. The
 * constructor parses the xmldata string, or the file when xmldata is null, with this object as the
 * content handler: startElement clears a shared text buffer, characters appends to it, and
 * endElement moves the buffered text into a header field or onto the chapter being built, which
 * exists only between <cp> and </cp>. Parsing finishes inside init, so the getters hold their
 * results as soon as the object exists, and a parse error escapes from the constructor. dump2File
 * writes the parsed chapters followed by extra ones in the same tag layout.
 */
package com.torbedor.component.reader.impl.chaplist

import files.FileUtil

import android.util.Xml

import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem
import com.torbedor.utils.LOG

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import javax.xml.parsers.SAXParserFactory

import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.ext.DefaultHandler2

open class EpubBookCatalog(val file: File, val xmldata: String? = null) :
    DefaultHandler2() {

    /**
     * Holds the value of <totalRecord> as read from the text rather than counted, so it can differ
     * from the size of the chapter list.
     */
    private var mParseCount = 0

    private val mParseChapList = ArrayList<ChapterItem>()

    private val mParseContent: StringBuilder = StringBuilder()

    private var mParseVersion = 0

    /**
     * The chapter under construction: set when <cp> opens, appended and cleared when it closes,
     * and null otherwise, so chapter tags outside a <cp> change nothing.
     */
    private var mParseCursor: SerialEpubChapterItem? = null

    private var mParseVersionP = 0

    private var mContentVersion = 0

    /**
     * Holds the text of <bs>; it stays empty when the tag is absent, which makes isComplete return
     * false.
     */
    private var mBookStatus:String= ""
    init {
        val saxParserFactory: SAXParserFactory = SAXParserFactory.newInstance()
        val saxParser = saxParserFactory.newSAXParser()
        val xmlReader = saxParser.xmlReader

        xmlReader.contentHandler = this

        // A non-null xmldata takes precedence and the file is never opened; the secondary
        // constructor relies on this by passing File("").
        if (xmldata != null) {
            val inputStream = ByteArrayInputStream(xmldata.toByteArray())
            xmlReader.parse(InputSource(inputStream))
        } else {
            FileInputStream(file).use { inputStream ->
                xmlReader.parse(InputSource(inputStream))
            }
        }
    }

    constructor(xml: String) : this(File(""), xml)

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        super.characters(ch, start, length)
        // SAX may split one text node across several calls, so the text is appended here and read
        // as a whole in endElement.
        mParseContent.append(ch, start, length)
    }

    open fun dump2File(
        chapters: ArrayList<ChapterItem>?,
        cv: Int,
        pvs: Int,
        contentVersion: Int,
        status: String,
        outputFile: String,
    ) {
        // Output goes to outputFile.tmp and reaches outputFile only through the rename after the
        // stream is flushed and closed, so the target path is never written while the XML is
        // partial.
        val tmpPath = "$outputFile.tmp"
        val tmpFile = File(tmpPath)
        tmpFile.createNewFile()
        val fos = FileOutputStream(tmpFile)

        val time = System.currentTimeMillis()

        val xmlSerializer = Xml.newSerializer()
        xmlSerializer.setOutput(fos, "UTF-8")
        // A null chapters list counts as zero, so only the parsed catalog is written and the
        // second loop never runs.
        val newChapterCount = chapters?.size ?: 0
        val chapList = this.chapList
        val catalogSize = chapList.size

        xmlSerializer.startDocument("UTF-8", false)
        xmlSerializer.startTag(null, "cb")
        xmlSerializer.startTag(null, VERSION)
        xmlSerializer.text(cv.toString())
        xmlSerializer.endTag(null, VERSION)
        xmlSerializer.startTag(null, VERSION_P)
        xmlSerializer.text(pvs.toString())
        xmlSerializer.endTag(null, VERSION_P)

        xmlSerializer.startTag(null, CHAPTER_CONTENT_VERSION)
        xmlSerializer.text(contentVersion.toString())
        xmlSerializer.endTag(null, CHAPTER_CONTENT_VERSION)

        xmlSerializer.startTag(null, CP_BS)
        xmlSerializer.text(status)
        xmlSerializer.endTag(null, CP_BS)

        xmlSerializer.startTag(null, "page")
        xmlSerializer.startTag(null, RECORD)
        // The record count covers both lists: 3 parsed chapters plus 2 new ones write 5.
        xmlSerializer.text((newChapterCount + catalogSize).toString())
        xmlSerializer.endTag(null, RECORD)
        xmlSerializer.endTag(null, "page")

        xmlSerializer.startTag(null, "cls")

        // Parsed chapters come first, with ids 1 to catalogSize. The cast holds because
        // startElement only ever adds SerialEpubChapterItem.
        for (i in 0 until catalogSize) {
            val item: SerialEpubChapterItem = (chapList[i] as SerialEpubChapterItem)
            xmlSerializer.startTag(null, CP)

            xmlSerializer.startTag(null, CP_ID)
            // Ids are written 1-based and endElement subtracts 1 when reading, so index survives a
            // write and re-parse.
            xmlSerializer.text((i + 1).toString())
            xmlSerializer.endTag(null, CP_ID)

            val chapName = item.mName
            xmlSerializer.startTag(null, CP_CN)
            xmlSerializer.text(chapName)
            xmlSerializer.endTag(null, CP_CN)

            xmlSerializer.startTag(null, CP_CV)
            xmlSerializer.text(item.editVersion.toString())
            xmlSerializer.endTag(null, CP_CV)

            xmlSerializer.startTag(null, CP_CS)
            // Written as "1" or "0", which the cs branch of endElement reads back as deleted and
            // kept.
            xmlSerializer.text(if (item.isDeleted()) "1" else "0")
            xmlSerializer.endTag(null, CP_CS)

            val chapWc = item.mWordCount
            xmlSerializer.startTag(null, CP_WC)
            xmlSerializer.text(chapWc.toString())
            xmlSerializer.endTag(null, CP_WC)

            val chapLevel = item.mLevel
            xmlSerializer.startTag(null, CP_LEV)
            xmlSerializer.text(chapLevel.toString())
            xmlSerializer.endTag(null, CP_LEV)

            xmlSerializer.startTag(null, CP_CDU)
            xmlSerializer.text(item.mChapFiles)
            xmlSerializer.endTag(null, CP_CDU)

            xmlSerializer.startTag(null, CP_CWC)
            // Null words and sizes are written as empty elements, which read back as empty strings
            // rather than null.
            val text = item.mChapWords ?: ""
            xmlSerializer.text(text)
            xmlSerializer.endTag(null, CP_CWC)

            xmlSerializer.startTag(null, CP_CSZ)
            val sizes: String = item.mChapSizes ?: ""
            xmlSerializer.text(sizes)
            xmlSerializer.endTag(null, CP_CSZ)

            xmlSerializer.endTag(null, CP)
        }

        for (i in 0 until newChapterCount) {
            // Each entry must be a SerialEpubChapterItem, or the cast throws ClassCastException.
            // chapters is non-null here, because newChapterCount is 0 when it is null.
            val item: SerialEpubChapterItem =
                (chapters?.get(i) ?: throw NullPointerException("null cannot be cast to non-null type com.torbedor.iReader.JNI.parser.SerialEpubChapterItem"))
                        as SerialEpubChapterItem

            xmlSerializer.startTag(null, CP)

            xmlSerializer.startTag(null, CP_ID)
            // New chapters continue the numbering after the parsed ones: with catalogSize 3, i = 0
            // gets id 4.
            xmlSerializer.text((catalogSize + i + 1).toString())
            xmlSerializer.endTag(null, CP_ID)

            val chapName = item.mName
            xmlSerializer.startTag(null, CP_CN)
            xmlSerializer.text(chapName)
            xmlSerializer.endTag(null, CP_CN)

            xmlSerializer.startTag(null, CP_CV)
            xmlSerializer.text(item.editVersion.toString())
            xmlSerializer.endTag(null, CP_CV)

            xmlSerializer.startTag(null, CP_CS)
            xmlSerializer.text(if (item.isDeleted()) "1" else "0")
            xmlSerializer.endTag(null, CP_CS)

            val chapWc = item.mWordCount
            xmlSerializer.startTag(null, CP_WC)
            xmlSerializer.text(chapWc.toString())
            xmlSerializer.endTag(null, CP_WC)

            val chapLevel = item.mLevel
            xmlSerializer.startTag(null, CP_LEV)
            xmlSerializer.text(chapLevel.toString())
            xmlSerializer.endTag(null, CP_LEV)

            xmlSerializer.startTag(null, CP_CDU)
            xmlSerializer.text(item.mChapFiles)
            xmlSerializer.endTag(null, CP_CDU)

            xmlSerializer.startTag(null, CP_CWC)
            val text = item.mChapWords ?: ""
            xmlSerializer.text(text)
            xmlSerializer.endTag(null, CP_CWC)

            xmlSerializer.startTag(null, CP_CSZ)
            val sizes: String = item.mChapSizes ?: ""
            xmlSerializer.text(sizes)
            xmlSerializer.endTag(null, CP_CSZ)

            xmlSerializer.endTag(null, CP)
        }

        xmlSerializer.endTag(null, "cls")

        xmlSerializer.endTag(null, "cb")

        xmlSerializer.endDocument()

        LOG.I("LOG", "ZYEPUB Chap 2 XML parser Time :" + (System.currentTimeMillis() - time))
        fos.flush()
        fos.close()
        FileUtil.rename(tmpPath, outputFile)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        super.endElement(uri, localName, qName)

        // Each leaf tag reads exactly its own text, because startElement cleared the buffer when
        // that tag opened. The numeric tags throw NumberFormatException on empty or non-numeric
        // text, which stops parsing and fails the constructor.
        when (localName) {
            RECORD -> {
                mParseCount = mParseContent.toString().toInt()
            }
            CP_BS -> {
                mBookStatus = mParseContent.toString()
            }

            CP -> {
                // An unmatched </cp> finds a null cursor and adds nothing to the list.
                val chap = mParseCursor
                if (chap != null) {
                    mParseChapList.add(chap)
                }
                mParseCursor = null
            }
            CP_ID -> {
                mParseCursor?.index = mParseContent.toString().toInt() - 1
            }
            CP_CN -> {
                mParseCursor?.mName = mParseContent.toString()
            }
            CP_CV -> {
                // The cv text is not read; editVersion is set to 0 whatever the file holds.
                mParseCursor?.editVersion = 0
            }
            CP_CS -> {
                val cursor = mParseCursor ?: return
                var deleted = false
                // Empty text counts as deleted, and so does "1". Any other integer, such as "0" or
                // "2", counts as kept, and non-numeric text throws.
                if (mParseContent.isNotEmpty()) {
                    if (mParseContent.toString().toInt() == 1) {
                        deleted = true
                    }
                } else {
                    deleted = true
                }

                cursor.isDeleted = deleted
            }
            CP_WC -> {
                mParseCursor?.mWordCount = mParseContent.toString().toInt()
            }
            CP_LEV -> {
                mParseCursor?.mLevel = mParseContent.toString().toInt()
            }
            CP_CDU -> {
                mParseCursor?.mChapFiles = mParseContent.toString()
            }
            CP_CWC -> {
                mParseCursor?.mChapWords = mParseContent.toString()
            }
            CP_CSZ -> {
                mParseCursor?.mChapSizes = mParseContent.toString()
            }
            VERSION -> {
                mParseVersion = mParseContent.toString().toInt()
            }
            VERSION_P -> {
                mParseVersionP = mParseContent.toString().toInt()
            }
            CHAPTER_CONTENT_VERSION -> {
                mContentVersion = mParseContent.toString().toInt()
            }
        }
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        super.startElement(uri, localName, qName, attributes)
        // The buffer is cleared here, not in endElement, so text after a closing tag stays in it
        // until the next tag opens. Only leaf elements read the buffer, so that leftover text is
        // never used.
        mParseContent.setLength(0)
        when (localName) {
            CP -> {
                // Each chapter starts as a fresh SerialEpubChapterItem("", 0), which its child
                // tags then fill in.
                mParseCursor = SerialEpubChapterItem("", 0)
            }
        }
    }

    fun getChapCount(): Int {
        return mParseCount
    }

    /**
     * Returns the same list the parser filled, not a copy, and dump2File reads this same list.
     */
    val chapList: ArrayList<ChapterItem> get() {
        return mParseChapList
    }

    val version: Int get() {
        return mParseVersion
    }

    val versionProgress: Int get() {
        return mParseVersionP
    }

    val contentVersion: Int get() {
        return mContentVersion
    }

    val bookStatus: String get() {
        return mBookStatus
    }

    /**
     * True only for "Y" or "y"; the default empty status gives false.
     */
    fun isComplete(): Boolean {
        return mBookStatus.equals("Y", true)
    }

    /**
     * These tag names are shared by the parser and dump2File, so a written file parses back into
     * the same fields.
     */
    companion object {
        private const val CHAPTER_CONTENT_VERSION = "ccv"
        private const val CP = "cp"
        private const val CP_BS = "bs"
        private const val CP_CDU = "cdu"
        private const val CP_CN = "cn"
        private const val CP_CS = "cs"
        private const val CP_CSZ = "csz"
        private const val CP_CV = "cv"
        private const val CP_CWC = "cwc"
        private const val CP_ID = "id"
        private const val CP_LEV = "lev"
        private const val CP_WC = "wc"
        private const val RECORD = "totalRecord"
        private const val VERSION = "vs"
        private const val VERSION_P = "pvs"
    }
}
