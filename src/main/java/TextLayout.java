/*
 * Loads one tagged block of two-byte text from a resource, breaks it into rows that fit a width,
 * and paints those rows. Calls must follow the order load, wrap, paint. load fills text, wrap
 * computes the row offsets, page starts and paragraph starts from the current text, and paint
 * reads those arrays for one page. Escape pairs in the text force a new row or a new page. Mode 4
 * instead scrolls every row through a clipped window, one pixel per paint call. reset clears the
 * text and arrays and restarts the scroll.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {
    private char[] text;
    private int textLength;
    private int width;
    private int totalHeight;
    /**
     * segStart and segEnd hold each row's character range, with the start inclusive and the end
     * exclusive, indexed by row number minus one.
     */
    private int[] segStart;
    private int[] segEnd;
    /**
     * For each page, the 1-based row number of its first row.
     */
    private int[] lineFirst;
    /**
     * The 1-based page numbers at which each paragraph begins.
     */
    private int[] paragraphs;
    private int segmentCount;
    private int lineCount;
    /**
     * 3 centres each row, 4 scrolls all rows centred, and any other value aligns rows left.
     */
    private int mode;
    
    /**
     * Vertical step between rows. For example, a lineOffset of 12 gives 15.
     */
    private int lineSpacing;
    /**
     * Height of a page or of the scroll window, in pixels.
     */
    private int lineHeight;
    private int wrapMode;
    /**
     * Scroll offset in pixels. A negative value makes the next mode 4 paint restart the scroll.
     */
    private int scrollPos;

    /**
     * A backslash in the text followed by one of these characters ends the row. The second
     * character also starts a new page and paragraph.
     */
    private static char[] breakCodes = {'n', 'p'};
    /**
     * Tag names that load searches for, selected by labelIndex.
     */
    private static char[][] labels = {{'H'}, {'A'}, {'S'}, {'P'}, {'E'}, {'D'}, {'I'}, {'G'}, {'C'}};

    public TextLayout(int lineOffset, int outlineOffset) {
        lineSpacing = lineOffset + 3;
        // Selects word wrapping. A value of 0 instead breaks rows on character width.
        wrapMode = 1;
    }

    public final void reset() {
        textLength = 0;
        text = null;
        segStart = null;
        lineFirst = null;
        scrollPos = -1;
    }

    public final int getLineCount() {
        return lineCount;
    }

    public final void paint(Graphics g, int lineIndex, int left, int top) {
        char[] chars = text;
        // lineIndex is 1-based. Page 1 starts at row lineFirst[0].
        int segment = lineFirst[lineIndex - 1];
        // The last page runs to the final row. Every other page ends one row before the next page
        // starts.
        int lastSegment = lineIndex < lineCount ? lineFirst[lineIndex] - 1 : segmentCount;
        Font font = g.getFont();
        int y = top;
        int start, end, length;

        switch (mode) {
            case 4: {
                int last = y + lineHeight;
                // Restarts with the first row one lineSpacing above the window bottom, both on the
                // first call after reset and once every row has scrolled out.
                if (scrollPos < 0 || scrollPos > totalHeight + lineHeight) {
                    scrollPos = lineSpacing;
                } else {
                    scrollPos++;
                }
                
                // Rows rise one pixel per call. For example, with top 100 and lineHeight 60, the
                // first call places row 1 at y 145.
                y = last - scrollPos;
                // The clip keeps partial rows inside the window, and the y test below skips rows
                // wholly outside it.
                g.setClip(left, top, width, lineHeight);
                // The scroll starts from the first row, whatever lineIndex is.
                int seg = lineFirst[0];
                while (true) {
                    start = segStart[seg - 1];
                    end = segEnd[seg - 1];
                    length = end - start;
                    if (length != 0 && y > top - lineSpacing && y < last) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT. Subtracting half the leftover
                        // width centres the row.
                        g.drawChars(chars, start, length, left + (width - font.charsWidth(chars, start, length)) / 2, y, 20);
                    }
                    y += lineSpacing;
                    // Segment numbers are 1-based. The post-increment stops after segment
                    // segmentCount is drawn.
                    if (seg++ >= segmentCount) {
                        return;
                    }
                }
            }
            
            case 3: {
                do {
                    start = segStart[segment - 1];
                    end = segEnd[segment - 1];
                    length = end - start;
                    if (length != 0) {
                        g.drawChars(chars, start, length, left + (width - font.charsWidth(chars, start, length)) / 2, y, 20);
                    }
                    y += lineSpacing;
                } while (segment++ < lastSegment);
                return;
            }
            
            default: {
                do {
                    start = segStart[segment - 1];
                    end = segEnd[segment - 1];
                    length = end - start;
                    if (length != 0) {
                        // Left-aligned rows are drawn at the left edge with the same TOP | LEFT
                        // anchor.
                        g.drawChars(chars, start, length, left, y, 20);
                    }
                    y += lineSpacing;
                } while (segment++ < lastSegment);
                return;
            }
        }
    }

    /**
     * Requires load to have run first, or the null check throws.
     */
    public final void wrap(Font font, int align, int screenWidth, int visibleHeight) {
        if (text == null) {
            throw new NullPointerException();
        }
        
        width = screenWidth;
        lineHeight = visibleHeight;
        char[] chars = text;
        mode = align;
        
        // Fixed working sizes: at most 100 rows, 30 pages and 100 paragraph starts.
        int[] tmpSegStart = new int[100];
        int[] tmpSegEnd = new int[100];
        int[] tmpLineFirst = new int[30];
        int[] tmpParagraphs = new int[100];
        
        int idx = 0;
        int lineCount = 0;
        int paraCount = 0;
        int wordWidth = 0;
        int pos = 0;
        int maxCount = textLength;
        
        int segStart = 0, segEnd = 0;
        // Starting height at visibleHeight makes the first row open page 1.
        int height = visibleHeight;
        
        boolean newLine = false;
        boolean newParagraph = true;
        
        if (wrapMode == 0) {
            wordWidth = 0;
            
            // 逐字符处理
            while (pos < maxCount) {
                // Character mode starts a row at the current position.
                tmpSegStart[idx] = pos;
                idx++;
                
                // 处理行结束
                if (height >= visibleHeight) {
                    // A page holds rows until height reaches visibleHeight. With lineSpacing 15
                    // and visibleHeight 60, height goes 12, 27, 42, 57, 72, so four rows fit and
                    // the fifth row opens page 2.
                    tmpLineFirst[lineCount] = idx;
                    lineCount++;
                    height = lineSpacing - 3;
                    
                    if (newParagraph) {
                        tmpParagraphs[paraCount] = lineCount;
                        paraCount++;
                        newParagraph = false;
                    }
                }

                // 处理字符直到行结束
                int charW = font.charWidth(chars[pos]);
                // Takes characters until the running width reaches screenWidth, or until an escape
                // pair ends the row early.
                while (charW < screenWidth && pos < maxCount) {
                    char c = chars[pos];
                    pos++;
                    
                    // 检查换行标记
                    if (c == '\\') {
                        // Skips the escape letter, so the pair is consumed. The row end drops both
                        // characters.
                        c = chars[pos];
                        if (c == breakCodes[0]) {
                            pos++;
                            newLine = true;
                            break;
                        }
                        if (c == breakCodes[1]) {
                            pos++;
                            newLine = true;
                            // Setting height to visibleHeight forces the next row to open a new
                            // page.
                            height = visibleHeight;
                            newParagraph = true;
                            break;
                        }
                    }
                    
                    // Near the end, the last character's width is measured again so the index
                    // stays in range.
                    charW += font.charWidth(chars[pos < maxCount ? pos : maxCount - 1]);
                }
                
                // An escape-ended row stops before the backslash.
                tmpSegEnd[idx - 1] = newLine ? pos - 2 : pos;
                newLine = false;
                height += lineSpacing;
            }
            
        } else {
            int currentWidth = 0;
            segStart = 0;
            segEnd = 0;
            
            // 逐词处理
            while (pos < maxCount) {
                // In word mode, a row starts after the previous break point rather than at pos.
                tmpSegStart[idx] = segStart;
                idx++;
                
                // 处理行结束
                if (height >= visibleHeight) {
                    tmpLineFirst[lineCount] = idx;
                    lineCount++;
                    height = lineSpacing - 3;
                    
                    if (newParagraph) {
                        tmpParagraphs[paraCount] = lineCount;
                        paraCount++;
                        newParagraph = false;
                    }
                }

                // 处理词直到遇到空格或行结束
                while (pos < maxCount) {
                    char c = chars[pos];
                    pos++;
                    
                    // 处理换行标记
                    if (c == '\\') {
                        // The escape pair is consumed. The next row starts after it, and this row
                        // ends before the backslash.
                        c = chars[pos];
                        if (c == breakCodes[0]) {
                            pos++;
                            segStart = pos;
                            segEnd = pos - 2;
                            currentWidth = 0;
                            wordWidth = 0;
                            newLine = true;
                            break;
                        }
                        if (c == breakCodes[1]) {
                            pos++;
                            newLine = true;
                            height = visibleHeight;
                            segStart = pos;
                            segEnd = pos - 2;
                            currentWidth = 0;
                            wordWidth = 0;
                            newParagraph = true;
                            break;
                        }
                    } else if (c == ' ' || pos >= maxCount) {
                        // 处理空格或词尾
                        // A word too wide for any row stays alone on the row it starts.
                        if (segStart != tmpSegStart[idx - 1] && (currentWidth + wordWidth) > screenWidth) {
                            // The word that did not fit becomes the running width of the next row.
                            // Stepping back one character makes that row read the space or final
                            // character again.
                            currentWidth = wordWidth;
                            wordWidth = 0;
                            pos--;
                            break;
                        }
                        
                        // The word fits, so the break point moves to just after the space. segEnd
                        // leaves the space off this row.
                        currentWidth += wordWidth;
                        wordWidth = 0;
                        segStart = pos;
                        segEnd = pos - 1;
                    }
                    
                    // Accumulates the width of the word in progress, one character ahead.
                    wordWidth += font.charWidth(chars[pos < maxCount ? pos : maxCount - 1]);
                }
                
                // 处理文本结尾
                if (pos >= maxCount && !newLine) {
                    // The final row runs to the end of the text.
                    segEnd = maxCount;
                }
                newLine = false;
                tmpSegEnd[idx - 1] = segEnd;
                height += lineSpacing;
            }
        }
        
        // 保存结果数组
        this.segStart = new int[idx];
        // Copies only the used part of each working array into the fields that paint reads.
        System.arraycopy(tmpSegStart, 0, this.segStart, 0, idx);
        
        this.segEnd = new int[idx];
        System.arraycopy(tmpSegEnd, 0, this.segEnd, 0, idx);
        
        this.lineFirst = new int[lineCount];
        System.arraycopy(tmpLineFirst, 0, this.lineFirst, 0, lineCount);
        
        this.paragraphs = new int[paraCount];
        System.arraycopy(tmpParagraphs, 0, this.paragraphs, 0, paraCount);
        
        this.segmentCount = idx;
        this.lineCount = lineCount;
        // Total scroll distance for mode 4: every row's step plus a 10-pixel margin.
        this.totalHeight = (idx * lineSpacing) + 10;
    }

    /**
     * Collects the text found after the first </label> tag, up to the next </label> tag or the end
     * of the stream. Label index 5 has extra appended, so "3" turns the tag into </D3>.
     */
    public final void load(String path, int labelIndex, String extra) {
        try {
            DataInputStream dis = new DataInputStream(
                "a".getClass().getResourceAsStream(path));
            
            // 准备标签
            int targetLabelLen = labels[labelIndex].length;
            char[] targetLabel = null;
            // The label must fit, with its closing '>', in the 10-character tag buffer.
            if (labelIndex == 5) {
                targetLabel = new char[targetLabelLen + extra.length()];
                System.arraycopy(labels[labelIndex], 0, targetLabel, 0, targetLabelLen);
                char[] extraArray = extra.toCharArray();
                System.arraycopy(extraArray, 0, targetLabel, targetLabelLen, extraArray.length);
                targetLabelLen = targetLabel.length;
            } else {
                targetLabel = new char[targetLabelLen];
                System.arraycopy(labels[labelIndex], 0, targetLabel, 0, targetLabelLen);
            }
            
            int tagIdx = 0;
            char[] tagBuf = new char[10];
            int inTag = 0;
            int matchFlag = 0;
            int textIdx = 0;
            // Holds at most 1024 collected characters.
            char[] tempBuf = new char[1024];
            boolean inText = false;
            int c = 0;
            
            // 跳过首个字符
            readChar(dis);
            
            // Characters arrive two bytes at a time through readChar, so the resource must be
            // two-byte, low-byte-first text.
            while (true) {
                try {
                    c = readChar(dis);
                    
                    // 处理换行
                    if (c == '\n' || c == '\r') {
                        // Line breaks in the file are dropped. Rows come only from wrap and its
                        // escape pairs.
                        continue;
                    }
                    
                    // 处理标签开始
                    if (c == '<') {
                        // Only tags of the form </...> are parsed. The character after a '<' that
                        // opens any other tag is read and not parsed as a tag.
                        c = readChar(dis);
                        
                        // 处理标签
                        if (c == '/') {
                            do {
                                c = readChar(dis);
                                tagBuf[tagIdx++] = (char) c;
                            } while (tagBuf[tagIdx - 1] != '>');
                            // Drops the '>' so the length can be compared with the label.
                            tagIdx--;
                            
                            // 检查标签匹配
                            if (tagIdx == targetLabelLen) {
                                // A mismatch sets tagIdx to 0, which makes the test below reject
                                // the tag.
                                for (int i = 0; i < tagIdx; i++) {
                                    if (tagBuf[i] != targetLabel[i]) {
                                        tagIdx = 0;
                                        break;
                                    }
                                }
                                
                                if (tagIdx != 0) {
                                    // The first match opens collection and a second match closes
                                    // it.
                                    if (inTag != 0) {
                                        matchFlag = 1;
                                    } else {
                                        inTag = 1;
                                    }
                                }
                            }
                            
                            tagIdx = 0;
                        }
                    } else if (inTag != 0) {
                        // Collection begins with the first character after the opening tag.
                        inText = true;
                    }
                    
                    // 读取文本内容
                    if (inTag != 0 && inText) {
                        // Stops at the closing tag, so no characters of that tag are stored.
                        if (matchFlag != 0) {
                            break;
                        }
                        tempBuf[textIdx++] = (char) c;
                    }
                } catch (EOFException e) {
                    // Reaching the end of the stream ends collection with whatever has been
                    // gathered.
                    break;
                }
            }
            
            dis.close();
            
            // 存储结果
            text = null;
            // Sets the text for the next wrap call. The previous row arrays stay as they were
            // until wrap runs again.
            textLength = textIdx;
            text = new char[textLength];
            System.arraycopy(tempBuf, 0, text, 0, textLength);
            System.gc();
            
        } catch (IOException e) {
            // Read failures are reported as IllegalArgumentException.
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * 读取两个字节并组合成一个 Unicode 字符
     * 
     * @param inputStream 输入流
     * @return char 结果字符
     * @throws IOException 如果读取过程中发生错误或到达流末尾
     */
    private static char readChar(DataInputStream inputStream) throws IOException {
        // The first byte is the low byte of the character.
        int b1 = inputStream.read();
        int b2 = inputStream.read();
        
        // 检查是否到达流末尾
        if ((b1 | b2) < 0) {
            // The test is negative whenever either read returned -1, so an odd trailing byte also
            // ends the stream.
            throw new EOFException();
        }
        
        // 组合两个字节成一个字符
        return (char) ((b2 << 8) + b1);
    }
}
