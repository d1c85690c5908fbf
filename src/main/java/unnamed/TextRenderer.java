package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
	
	private static boolean highlighted = false;
	
	/**
	 * Paints the background, body lines, header, footer and scroll bar, in that order, and then
	 * restores the caller's clip, font and color. A null page draws nothing.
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
			
			if(page.selectionColor != -1) {
				g.setColor(page.selectionColor);
				g.fillRect(pageXoffset, pageYoffset, page.pageWidth, page.pageHeight);
			}
			
			int headerHeight = (page.title != null ? (3 + page.headerFont.getHeight()) : 0);
			int footerHeight = (page.leftLabel != null || page.centerLabel != null || page.rightLabel != null ? lineHeight + 1 : 0);
			
			g.setFont(page.bodyFont);
			g.setColor(page.textColor);
			
			int line = page.scrollLine;
			
			for (int yPos = pageYoffset + 1 + headerHeight, cnt = pageYoffset - headerHeight + page.pageHeight - footerHeight; 
				yPos < cnt; yPos += lineHeight + page.lineSpacing) {
				drawSpan(g, pageXoffset, yPos, 20, page, page.getLine(line > page.getLineCount() - 1 ? page.getLineCount() : line));
				// Stops after the last line so rows below it stay empty.
				if(line++ < page.getLineCount() - 1) {
					continue;
				}
				break;
			}
			
			if(headerHeight > 0) {
				if(page.selectedIndex >= 0) {
					g.setColor(page.selectedIndex);
					g.fillRect(pageXoffset, pageYoffset, pageXoffset + page.pageWidth, page.headerFont.getHeight() + 1);
				}
				
				if(page.titleImage != null) {
					ImageUtils.drawImageRepeatedX(g, page.titleImage, pageXoffset, pageYoffset + headerHeight, page.pageWidth, 36);
				}
				g.setFont(page.headerFont);
				g.setColor(page.leftMargin);
				int stringWidth = page.headerFont.stringWidth(page.title);
				// A title that fits is centered (17 is TOP|HCENTER). Otherwise it scrolls 2 px per
				// frame once 2 s have passed. When the offset exceeds stringWidth - pageWidth/2,
				// it resets and waits again.
				if(stringWidth <= page.pageWidth) {
					g.drawString(page.title, pageXoffset + page.pageWidth / 2, pageYoffset + 1, 17);
				} else {
					g.drawString(page.title, pageXoffset - page.textScrollOffset, pageYoffset + 1, 20);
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
				if(page.maxLines >= 0) {
					g.setColor(page.maxLines);
					g.fillRect(pageXoffset, pageYoffset + page.pageHeight - page.currentFont.getHeight() - 1, page.pageWidth, page.currentFont.getHeight() + 1);
				}
				if(page.softkeyImage != null) {
					ImageUtils.drawImageRepeatedX(g, page.softkeyImage, pageXoffset, pageYoffset + page.pageHeight - page.currentFont.getHeight() - 1, page.pageWidth, 20);
				}
				g.setColor(page.rightMargin);
				g.setFont(page.currentFont);
				// Anchors 36, 33 and 40 are BOTTOM with LEFT, HCENTER and RIGHT, one pixel inside
				// the page bottom.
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
			
			if(page.borderColor != -1) {
				int linesPerPage = page.pageHeight / (page.bodyFont.getHeight() + page.lineSpacing);
				int pageLines = page.getLineCount() - linesPerPage + 3;
				// Maps scrollLine onto the track minus the 10 px thumb. With pageHeight 100, no
				// header or footer, 20 lines of 12 px plus 2 px spacing: linesPerPage is 7,
				// pageLines is 16, travel is 85, and scrollLine 8 gives 42. Math.max keeps the
				// divisor at least 1.
				int thumbOffset = page.scrollLine * (page.pageHeight - 2 - headerHeight - 3 - footerHeight - 10) / Math.max(1, pageLines);
				
				g.setColor(page.borderColor);
				g.fillRect(pageXoffset + page.pageWidth - 5, pageYoffset + 2 + headerHeight, 4, page.pageHeight - 2 - headerHeight - 3 - footerHeight);
				
				g.setColor(page.shadowColor);
				g.fillRect(pageXoffset + page.pageWidth - 5, pageYoffset + 2 + headerHeight + thumbOffset, 4, 10);
			}
			
			g.setColor(page.textColor);
			g.setClip(origXClip, origYClip, origWidthClip, origHeightClip);
			g.setFont(origFont);
			g.setColor(origColor);
		}
	}
	
	private static final void drawSpan(Graphics g, int leftMargin, int topMargin, int anchor, TextPage page, TextSegment segment) {
		// One pixel inset from the page edge.
		leftMargin++;
		if(segment.imageIndex == -1) {
			String line2 = page.text.substring(segment.indent, segment.spacing);
			
			int start = line2.indexOf('{');
			int end = line2.indexOf('}');
			
			// Selected segments are drawn in backgroundColor.
			g.setColor(segment.selected ? page.backgroundColor : page.textColor);
			if(start == -1 && end == -1) {
				g.drawString(line2, leftMargin, topMargin, anchor);
			} else {
				StringBuffer line2Buf = new StringBuffer();
				
				// '{' and '}' switch to and from the highlight color and font
				int i = leftMargin;
				// Widths advance with bodyFont before '{' and with titleFont before '}'. A '{'
				// with no closing '}' leaves the rest of the line in titleFont.
				for (int indent = 0; indent < line2.length(); ++indent) {
					char char1;
					if((char1 = line2.charAt(indent)) == '{') {
						String string2 = line2Buf.toString();
						g.drawString(string2, i, topMargin, anchor);
						i += page.bodyFont.stringWidth(string2);
						line2Buf.delete(0, line2Buf.length());
						g.setColor(page.backgroundColor);
						g.setFont(page.titleFont);
					} else if(char1 == '}') {
						String string2 = line2Buf.toString();
						g.drawString(string2, i, topMargin, anchor);
						i += page.titleFont.stringWidth(string2);
						line2Buf.delete(0, line2Buf.length());
						g.setColor(page.textColor);
						g.setFont(page.bodyFont);
					} else {
						line2Buf.append(char1);
					}
				}
				
				g.drawString(line2Buf.toString(), i, topMargin, anchor);
			}
		} else {
			// Image segments draw one line-high band of the image, chosen by tagX, centered
			// horizontally on the page.
			Image image = page.getImage(segment.imageIndex);
			int index = segment.tagX;
			ImageUtils.drawImageClipped(g, leftMargin + page.pageWidth / 2 - image.getWidth() / 2, topMargin - index * page.lineSpacing + segment.tagY, 
				image, 0, index * page.bodyFont.getHeight(), image.getWidth(), page.bodyFont.getHeight() + index * page.lineSpacing + 1);
		}
	}
	
	/**
	 * Splits page.text at spaces, newlines and '#' into segments narrower than pageWidth, or 6 px
	 * less when the scroll bar is drawn. Highlight state is reset so a previous page's braces
	 * don't carry over.
	 */
	public static final Vector wrapText(TextPage page) {
		highlighted = false;
		Vector v = new Vector();
		
		int length = page.text.length();
		int currentIndex = 0;
		int textStart = 0;
		String textRead = "";
		
		while (currentIndex <= length) {
			int spacePosition = page.text.indexOf(32, currentIndex);
			if(spacePosition < 0) {
				spacePosition = length;
			}
			int newlinePosition = page.text.indexOf(10, currentIndex);
			if(newlinePosition < 0) {
				newlinePosition = length;
			}
			int endOfWordPosition = page.text.indexOf(35, currentIndex);
			if(endOfWordPosition < 0) {
				endOfWordPosition = length;
			}
			int substringStart = Math.min(endOfWordPosition, Math.min(spacePosition, newlinePosition));
			String indent = page.text.substring(currentIndex, substringStart);
			// A fitting word joins the line. A newline or '#' ends the line.
			if(page.bodyFont.stringWidth(textRead + indent) < page.pageWidth - (page.borderColor != -1 ? 6 : 0)) {
				if(substringStart != newlinePosition && substringStart != endOfWordPosition) {
					textRead = textRead + indent + " ";
					currentIndex += indent.length() + 1;
					continue;
				}
				if(substringStart == endOfWordPosition && endOfWordPosition != length) {
					// Words before the image on the same line keep their own segment.
					if((textRead + indent).length() > 0) {
						addSegment(v, textStart, textRead + indent);
					}
					// text between two '#' names an image
					substringStart++;
					int indentPosition;
					if((indentPosition = page.text.indexOf(35, substringStart)) != -1) {
						addImageSegments(v, page.text.substring(substringStart, indentPosition), page);
						substringStart = indentPosition;
					}
				} else {
					addSegment(v, textStart, textRead + indent);
				}
				textRead = "";
				// Skips the newline or the closing '#'.
				textStart = currentIndex = substringStart + 1;
				continue;
			}
			// The word did not fit on a non-empty line, so the line is emitted and the word is
			// retried with currentIndex unchanged.
			if(textRead.length() == 0) {
				// a single word wider than the page is broken by characters
				int indentPosition = indent.length();
				// currentIndex advances per character so the next piece starts at the cut.
				for (int endOfTextSpot = 0; endOfTextSpot < indentPosition; ++endOfTextSpot, ++currentIndex) {
					if(page.bodyFont.substringWidth(indent, 0, endOfTextSpot + 1) > page.pageWidth - (page.borderColor != -1 ? 6 : 0)) {
						addSegment(v, textStart, indent.substring(0, endOfTextSpot));
						textStart = currentIndex;
						break;
					}
				}
				continue;
			}
			addSegment(v, textStart, textRead);
			textStart = currentIndex;
			textRead = "";
		}
		if(textRead.length() > 0) {
			addSegment(v, textStart, textRead);
		}
		
		return v;
	}
	
	/**
	 * The segment stores start and end offsets into page.text with the highlight state at its
	 * start. Braces inside it then set the state for the next segment.
	 */
	private static final void addSegment(Vector v, int indent, String entryText) {
		v.addElement(new TextSegment(highlighted, indent, indent + entryText.length()));
		
		int start = entryText.indexOf('{');
		int end = entryText.indexOf('}');
		if(start != -1 || end != -1) {
			for (int i = 0, entryText2Length = entryText.length(); i < entryText2Length; ++i) {
				char char1;
				if((char1 = entryText.charAt(i)) == '{') {
					highlighted = true;
				} else if(char1 == '}') {
					highlighted = false;
				}
			}
		}
	}
	
	/**
	 * The name is tried first as a resource path, then as an index into page.links. If neither
	 * resolves, no segment is added.
	 */
	private static final void addImageSegments(Vector v, String sourceString, TextPage page) {
		Image image = null;
		
		try {
			image = Image.createImage(sourceString);
		} catch (Exception e) {;}
		
		if(image == null && page.links != null) {
			try {
				int linkIndex = Integer.parseInt(sourceString);
				image = (Image) page.links.elementAt(linkIndex);
			} catch (Exception e) {;}
		}
		
		if(image != null) {
			int imageIndex = page.addImage(image);
			// For a 30 px image with 14 px rows: 30/14 = 2, plus 1 for the remainder, gives 3
			// rows. The offset is (42-30)/2 = 6.
			int linesUsed = Math.max(1, image.getHeight() / (page.bodyFont.getHeight() + page.lineSpacing)) + 
					(image.getHeight() % (page.bodyFont.getHeight() + page.lineSpacing) > 0 ? 1 : 0);
			for (int i = 0, offset = (linesUsed * (page.bodyFont.getHeight() + page.lineSpacing) - image.getHeight()) / 2; i < linesUsed; ++i) {
				v.addElement(new TextSegment(imageIndex, i, offset));
			}
		}
	}
}
