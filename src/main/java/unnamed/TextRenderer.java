/*
 * Lays out and draws scrollable text pages. wrapText splits page.text into TextSegment lines, each
 * a character range of the text or one row-high band of an inline image. drawItem draws the page's
 * lines from scrollLine down between an optional title header and label footer, with an optional
 * scroll bar. '{' and '}' mark highlighted runs, and '#name#' embeds an image. The static
 * highlighted flag carries an unclosed '{' across segments during one wrapText pass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
	
	/**
	 * Highlight state after the last added segment; it is reset at the start of each wrapText
	 * pass.
	 */
	private static boolean highlighted = false;
	
	/**
	 * Draws the fill, body, header, footer and scroll bar in that order, then restores g's clip,
	 * font and color.
	 */
	public static final void drawItem(Graphics g, int pageXoffset, int pageYoffset, TextPage page) {
		if(page != null) {
			int origXClip = g.getClipX();
			int origYClip = g.getClipY();
			int origWidthClip = g.getClipWidth();
			int origHeightClip = g.getClipHeight();
			int origColor = g.getColor();
			Font origFont = g.getFont();
			g.setClip(pageXoffset, pageYoffset, page.pageWidth, page.pageHeight);
			
			int lineHeight = page.bodyFont.getHeight();
			
			if(page.fillColor != -1) {
				g.setColor(page.fillColor);
				g.fillRect(pageXoffset, pageYoffset, page.pageWidth, page.pageHeight);
			}
			
			int headerHeight = (page.title != null ? (3 + page.titleFont.getHeight()) : 0);
			int footerHeight = (page.leftLabel != null || page.centerLabel != null || page.rightLabel != null ? lineHeight + 1 : 0);
			
			g.setFont(page.bodyFont);
			g.setColor(page.textColor);
			
			int line = page.scrollLine;
			
			// Stops after the page's last line even if rows remain.
			for (int yPos = pageYoffset + 1 + headerHeight, bottom = pageYoffset - headerHeight + page.pageHeight - footerHeight; 
				yPos < bottom; yPos += lineHeight + page.lineSpacing) {
				drawSpan(g, pageXoffset, yPos, 20, page, page.getLine(line > page.getLineCount() - 1 ? page.getLineCount() : line));
				if(line++ < page.getLineCount() - 1) {
					continue;
				}
				break;
			}
			
			if(headerHeight > 0) {
				if(page.headerColor >= 0) {
					g.setColor(page.headerColor);
					g.fillRect(pageXoffset, pageYoffset, pageXoffset + page.pageWidth, page.titleFont.getHeight() + 1);
				}
				
				if(page.titleImage != null) {
					// Anchor 36 (BOTTOM | LEFT) puts the strip just above the header's bottom
					// edge.
					ImageUtils.drawImageRepeatedX(g, page.titleImage, pageXoffset, pageYoffset + headerHeight, page.pageWidth, 36);
				}
				g.setFont(page.titleFont);
				g.setColor(page.titleColor);
				int stringWidth = page.titleFont.stringWidth(page.title);
				// Anchor 17 is TOP | HCENTER; a wider title scrolls as a marquee.
				if(stringWidth <= page.pageWidth) {
					g.drawString(page.title, pageXoffset + page.pageWidth / 2, pageYoffset + 1, 17);
				} else {
					g.drawString(page.title, pageXoffset - page.textScrollOffset, pageYoffset + 1, 20);
					// After a 2 s pause since startTime, each draw shifts the title 2 px until the
					// offset passes stringWidth - pageWidth / 2, then it resets and pauses again.
					// A 300 px title on a 200 px page resets at offset 202.
					if(System.currentTimeMillis() - page.startTime > 2000) {
						if(page.textScrollOffset > stringWidth - page.pageWidth / 2) {
							page.textScrollOffset = 0;
							page.startTime = System.currentTimeMillis();
						} else {
							page.textScrollOffset += 2;
						}
					}
				}
			}
			
			if(footerHeight > 0) {
				if(page.footerColor >= 0) {
					g.setColor(page.footerColor);
					g.fillRect(pageXoffset, pageYoffset + page.pageHeight - page.footerFont.getHeight() - 1, page.pageWidth, page.footerFont.getHeight() + 1);
				}
				if(page.softkeyImage != null) {
					ImageUtils.drawImageRepeatedX(g, page.softkeyImage, pageXoffset, pageYoffset + page.pageHeight - page.footerFont.getHeight() - 1, page.pageWidth, 20);
				}
				g.setColor(page.footerTextColor);
				g.setFont(page.footerFont);
				// Anchors 36, 33 and 40 are BOTTOM with LEFT, HCENTER and RIGHT.
				if(page.leftLabel != null) {
					g.drawString(page.leftLabel, pageXoffset + 1, pageYoffset + page.pageHeight - 1, 36);
				}
				if(page.centerLabel != null) {
					g.drawString(page.centerLabel, pageXoffset + page.pageWidth / 2, pageYoffset + page.pageHeight - 1, 33);
				}
				if(page.rightLabel != null) {
					g.drawString(page.rightLabel, pageXoffset + page.pageWidth - 1, pageYoffset + page.pageHeight - 1, 40);
				}
			}
			
			if(page.scrollBarColor != -1) {
				// Thumb travel is the track height minus 10. Example: pageHeight 100, font 12,
				// spacing 2, no header or footer and 20 lines give linesPerPage 7, pageLines 16
				// and travel 85, so scrollLine 8 gives an offset of 42.
				int linesPerPage = page.pageHeight / (page.bodyFont.getHeight() + page.lineSpacing);
				int pageLines = page.getLineCount() - linesPerPage + 3;
				int thumbOffset = page.scrollLine * (page.pageHeight - 2 - headerHeight - 3 - footerHeight - 10) / Math.max(1, pageLines);
				
				g.setColor(page.scrollBarColor);
				g.fillRect(pageXoffset + page.pageWidth - 5, pageYoffset + 2 + headerHeight, 4, page.pageHeight - 2 - headerHeight - 3 - footerHeight);
				
				g.setColor(page.scrollThumbColor);
				g.fillRect(pageXoffset + page.pageWidth - 5, pageYoffset + 2 + headerHeight + thumbOffset, 4, 10);
			}
			
			g.setColor(page.textColor);
			g.setClip(origXClip, origYClip, origWidthClip, origHeightClip);
			g.setFont(origFont);
			g.setColor(origColor);
		}
	}
	
	/**
	 * Draws one segment one pixel right of x. The font is only set at braces, so a line left in
	 * highlightFont keeps it on following lines until a '}' is drawn.
	 */
	private static final void drawSpan(Graphics g, int x, int y, int anchor, TextPage page, TextSegment segment) {
		x++;
		if(segment.imageIndex == -1) {
			String line = page.text.substring(segment.start, segment.end);
			
			int open = line.indexOf('{');
			int close = line.indexOf('}');
			
			// Highlighted segments are drawn in highlightColor.
			g.setColor(segment.highlighted ? page.highlightColor : page.textColor);
			if(open == -1 && close == -1) {
				g.drawString(line, x, y, anchor);
			} else {
				StringBuffer buffer = new StringBuffer();
				
				// '{' and '}' switch to and from the highlight color and font
				int partX = x;
				// Widths advance with bodyFont before '{' and with highlightFont before '}'. A '{'
				// with no closing '}' leaves the rest of the line in highlightFont.
				for (int index = 0; index < line.length(); ++index) {
					char c;
					if((c = line.charAt(index)) == '{') {
						String part = buffer.toString();
						g.drawString(part, partX, y, anchor);
						partX += page.bodyFont.stringWidth(part);
						buffer.delete(0, buffer.length());
						g.setColor(page.highlightColor);
						g.setFont(page.highlightFont);
					} else if(c == '}') {
						String part = buffer.toString();
						g.drawString(part, partX, y, anchor);
						partX += page.highlightFont.stringWidth(part);
						buffer.delete(0, buffer.length());
						g.setColor(page.textColor);
						g.setFont(page.bodyFont);
					} else {
						buffer.append(c);
					}
				}
				
				g.drawString(buffer.toString(), partX, y, anchor);
			}
		} else {
			// Image segments draw one line-high band of the image, chosen by band, centered
			// horizontally on the page.
			Image image = page.getImage(segment.imageIndex);
			int band = segment.band;
			// Destination y minus source y is the same for every band, so each band places the
			// image's top at the first band's row plus offset and clips out its own slice. With
			// font 12 and spacing 2, band 2 on row y0 + 28 puts the image at y0 + offset.
			ImageUtils.drawImageClipped(g, x + page.pageWidth / 2 - image.getWidth() / 2, y - band * page.lineSpacing + segment.offset, 
				image, 0, band * page.bodyFont.getHeight(), image.getWidth(), page.bodyFont.getHeight() + band * page.lineSpacing + 1);
		}
	}
	
	/**
	 * Greedy wrap: words end at a space, newline or '#', and are added while line + word fits
	 * pageWidth, less 6 px when a scroll bar shows. textStart is where the current line begins in
	 * page.text.
	 */
	public static final Vector wrapText(TextPage page) {
		highlighted = false;
		Vector v = new Vector();
		
		int length = page.text.length();
		int currentIndex = 0;
		int textStart = 0;
		String line = "";
		
		while (currentIndex <= length) {
			int spacePosition = page.text.indexOf(' ', currentIndex);
			if(spacePosition < 0) {
				spacePosition = length;
			}
			int newlinePosition = page.text.indexOf('\n', currentIndex);
			if(newlinePosition < 0) {
				newlinePosition = length;
			}
			int hashPosition = page.text.indexOf('#', currentIndex);
			if(hashPosition < 0) {
				hashPosition = length;
			}
			int wordEnd = Math.min(hashPosition, Math.min(spacePosition, newlinePosition));
			String word = page.text.substring(currentIndex, wordEnd);
			if(page.bodyFont.stringWidth(line + word) < page.pageWidth - (page.scrollBarColor != -1 ? 6 : 0)) {
				// A trailing space is kept so the line's length equals its span in page.text.
				if(wordEnd != newlinePosition && wordEnd != hashPosition) {
					line = line + word + " ";
					currentIndex += word.length() + 1;
					continue;
				}
				if(wordEnd == hashPosition && hashPosition != length) {
					// Words before the image on the same line keep their own segment.
					if((line + word).length() > 0) {
						addSegment(v, textStart, line + word);
					}
					// text between two '#' names an image
					wordEnd++;
					int closingHash;
					if((closingHash = page.text.indexOf('#', wordEnd)) != -1) {
						addImageSegments(v, page.text.substring(wordEnd, closingHash), page);
						wordEnd = closingHash;
					}
				} else {
					addSegment(v, textStart, line + word);
				}
				line = "";
				// Skip the newline or closing '#' so it is not part of the next segment.
				textStart = currentIndex = wordEnd + 1;
				continue;
			}
			if(line.length() == 0) {
				// a single word wider than the page is broken by characters
				int wordLength = word.length();
				// Emits the longest prefix that fits and resumes after it: with 50 px available
				// and 8 px characters, 'abcdefghij' gives 'abcdef' and continues at 'g'.
				for (int cut = 0; cut < wordLength; ++cut, ++currentIndex) {
					if(page.bodyFont.substringWidth(word, 0, cut + 1) > page.pageWidth - (page.scrollBarColor != -1 ? 6 : 0)) {
						addSegment(v, textStart, word.substring(0, cut));
						textStart = currentIndex;
						break;
					}
				}
				continue;
			}
			// Too wide: close the line and retry the same word, since currentIndex did not move.
			addSegment(v, textStart, line);
			textStart = currentIndex;
			line = "";
		}
		if(line.length() > 0) {
			addSegment(v, textStart, line);
		}
		
		return v;
	}
	
	/**
	 * A segment takes the state in force at its start, and its last brace sets the next one's, so
	 * 'see {this' is plain and the following segment is highlighted.
	 */
	private static final void addSegment(Vector v, int start, String text) {
		v.addElement(new TextSegment(highlighted, start, start + text.length()));
		
		int open = text.indexOf('{');
		int close = text.indexOf('}');
		if(open != -1 || close != -1) {
			for (int i = 0, length = text.length(); i < length; ++i) {
				char c;
				if((c = text.charAt(i)) == '{') {
					highlighted = true;
				} else if(c == '}') {
					highlighted = false;
				}
			}
		}
	}
	
	/**
	 * Tries name as a resource path, then as a decimal index into page.links; if both fail nothing
	 * is added. Each row gets one segment sharing imageIndex, and offset centers the image in its
	 * rows.
	 */
	private static final void addImageSegments(Vector v, String name, TextPage page) {
		Image image = null;
		
		try {
			image = Image.createImage(name);
		} catch (Exception e) {;}
		
		if(image == null && page.links != null) {
			try {
				int linkIndex = Integer.parseInt(name);
				image = (Image) page.links.elementAt(linkIndex);
			} catch (Exception e) {;}
		}
		
		if(image != null) {
			int imageIndex = page.addImage(image);
			// Row height 14 (font 12, spacing 2) and an image 30 px tall give 2 + 1 = 3 rows and
			// offset (42 - 30) / 2 = 6.
			int linesUsed = Math.max(1, image.getHeight() / (page.bodyFont.getHeight() + page.lineSpacing)) + 
					(image.getHeight() % (page.bodyFont.getHeight() + page.lineSpacing) > 0 ? 1 : 0);
			for (int i = 0, offset = (linesUsed * (page.bodyFont.getHeight() + page.lineSpacing) - image.getHeight()) / 2; i < linesUsed; ++i) {
				v.addElement(new TextSegment(imageIndex, i, offset));
			}
		}
	}
}
