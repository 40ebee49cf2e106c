package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.XUITableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A thread to print a component.
 */
public class PrintThread extends Thread implements Printable {

	private boolean pageinfoCalculated = false;
	private Component componentToBePrinted;
	private double headerHeight;
	private double pageHeight;
	private double pageWidth;
	private double rowHeight;
	private double tableHeight;
	private double tableHeightOnFullPage;
	private int fontHeight;
	private int prevPageIndex = 0;
	private int subPageIndex = 0;
	private int subTableSplitSize = 0;
	private int totalNumPages = 0;
	private int[] subTableSplit = null;
	private JTableHeader tableHeader;
	
	/**
	 * Static, so every PrintThread shares one page format and one printer job.
	 */
	public static PageFormat format = new PageFormat();
	public static PrinterJob printerJob = PrinterJob.getPrinterJob();
	
	public final SimpleDateFormat time = new SimpleDateFormat("MM/d/yyyy HH:mm:ss", Locale.US);
	
	private String header;

	/**
	 * Constructs a new PrintThread with the given component to print
	 * and header of the panel being printed.
	 *
	 * @param componentToBePrinted the component to print
	 * @param header the header of the panel being printed
	 */
	public PrintThread(Component componentToBePrinted, String header) {
		this.componentToBePrinted = componentToBePrinted;
		this.header = header;
	}

	/**
	 * The starting point for the thread.
	 */
	public void run() {

		PrinterJob printerJob = PrintThread.printerJob;

		printerJob.setPrintable(this, format);
		
		if (printerJob.printDialog()) {
			
			try {
				printerJob.print();
				// Cleared after a successful print so a later print from this object recalculates
				// page layout.
				pageinfoCalculated = false;
			} catch (PrinterException pe) {
				System.out.println("Error printing: " + pe);
			}
		}
	}

	/**
	 * Prints the component for the specified page.
	 *
	 * @param g the graphics to print
	 * @param pageFormat the format to print the page with
	 * @param pageIndex the page index to print
	 * @return the result of the page
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

		if (componentToBePrinted instanceof JTable) {
			return printTable(g, pageFormat, pageIndex, (JTable) componentToBePrinted);
		}

		return printComponent(g, pageFormat, pageIndex);
	}

	/**
	 * Prints the current component for the specified page.
	 *
	 * @param g the graphics to print
	 * @param pageFormat the format to print the page with
	 * @param pageIndex the page index to print
	 * @return the result of the page
	 */
	public int printComponent(Graphics g, PageFormat pageFormat, int pageIndex) {

		Graphics2D g2 = (Graphics2D) g;

		String pageNumber;

		// Only the table path sets the flag, so component page info is recalculated on every call.
		if (pageinfoCalculated == false) {
			calculatePageInfoForComponent(g, pageFormat, componentToBePrinted);
		}
		// NO_SUCH_PAGE tells the printer job that the document has ended.
		if (pageIndex >= totalNumPages) {
			return Printable.NO_SUCH_PAGE;
		}
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		
		g2.getClipBounds();
		
		pageNumber = "Page: " + (pageIndex + 1);
		printFooter(g2, pageNumber);
		printHeader(g2);
		
		// Clearing the selection keeps highlighted text out of the printed output.
		if (componentToBePrinted instanceof JTextArea) {
			((JTextArea) componentToBePrinted).setSelectionStart(0);
			((JTextArea) componentToBePrinted).setSelectionEnd(0);
		}

		// Shifts the component up by the bodies of the pages before; the clip keeps it to one body.
		Graphics2D body = (Graphics2D) g2.create(0, 0, componentToBePrinted.getWidth(), (int) tableHeightOnFullPage);
		body.translate(0.0, -(tableHeightOnFullPage * pageIndex));
		componentToBePrinted.print(body);

		// The border height is the smaller of the component height and one page body.
		int height = (int) (tableHeight < tableHeightOnFullPage ? tableHeight : tableHeightOnFullPage);
		int width = componentToBePrinted.getWidth();
		
		g2.drawRect(0, 0, width, height);

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Prints the specified table for the specified page.
	 *
	 * @param g the graphics to print
	 * @param pageFormat the format to print the page with
	 * @param pageIndex the page index to print
	 * @param table the table to print
	 * @return the result of the page
	 */
	public int printTable(Graphics g, PageFormat pageFormat, int pageIndex, JTable table) {

		Graphics2D g2 = (Graphics2D) g;
		int rowIndex;

		if (pageinfoCalculated == false) {
			calculatePageInfoForTable(g, pageFormat, table);
		}

		g2.setColor(Color.black);

		if (pageIndex >= totalNumPages) {
			return Printable.NO_SUCH_PAGE;
		}

		// The printer may call print more than once for the same page index, so the column strip
		// advances only when the index changes. It wraps after the last strip.
		if (prevPageIndex != pageIndex) {
			subPageIndex++;
			if (subPageIndex == subTableSplitSize - 1) {
				subPageIndex = 0;
			}
		}
		
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		
		// Pages go across all column strips before the next row band. With 3 strips
		// (subTableSplitSize 4), pages 0 to 2 are band 0 and page 3 starts band 1.
		rowIndex = pageIndex / (subTableSplitSize - 1);

		printTablePart(g2, pageFormat, rowIndex, subPageIndex, table);
		
		prevPageIndex = pageIndex;

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Calculates page information for pages containing components.
	 *
	 * @param g the graphics to print
	 * @param pageFormat the format to print the page with
	 * @param component the component to print
	 */
	public void calculatePageInfoForComponent(Graphics g, PageFormat pageFormat, Component component) {

		fontHeight = g.getFontMetrics().getHeight();

		pageHeight = pageFormat.getImageableHeight();
		pageWidth = pageFormat.getImageableWidth();

		tableHeight = component.getHeight();
		// Four font lines are reserved for header and footer. For example, height 648 with font 12
		// leaves 600, so a component 1400 high needs 3 pages.
		tableHeightOnFullPage = (int) (pageHeight - (fontHeight * 4));

		totalNumPages  = (int) (tableHeight / tableHeightOnFullPage);

		if ((tableHeight % tableHeightOnFullPage) > 0.0) {
			totalNumPages++;
		}

		return;
	}

	/**
	 * Calculates page information for pages containing tables.
	 *
	 * @param g the graphics to print
	 * @param pageFormat the format to print the page with
	 * @param table the table to print
	 */
	public void calculatePageInfoForTable(Graphics g, PageFormat pageFormat, JTable table) {

		TableColumnModel tableColumnModel;

		int i;
		int columnMargin;
		int columnWidth;
		int columns;
		int temp[];
		int length;

		// Reset variables
		subTableSplit = null;
		subTableSplitSize = 0;
		subPageIndex = 0;
		prevPageIndex = 0;

		fontHeight = g.getFontMetrics().getHeight();

		// Get header size information
		tableHeader = table.getTableHeader();
		headerHeight = tableHeader.getHeight()  + table.getRowMargin();

		// Get page size information
		pageHeight = pageFormat.getImageableHeight();
		pageWidth = pageFormat.getImageableWidth();

		// Get table size information
		tableHeight = table.getHeight();
		rowHeight = table.getRowHeight();

		// Determine how many rows we can display per page
		tableHeightOnFullPage = (int) (pageHeight - headerHeight - (fontHeight * 4));
		// Rounded down to whole rows so no row is split across pages. For example, 648 - 20 - 48 =
		// 580 with rows of 16 gives 36 rows, 576.
		tableHeightOnFullPage = (int) Math.floor(tableHeightOnFullPage / rowHeight) * rowHeight;

  // Break up the columns into their per page allotments
  tableColumnModel = tableHeader.getColumnModel();
  columns = tableColumnModel.getColumnCount();

  // An empty trailing column of an XUI table is not printed.
  if (table instanceof XUITable && ((XUITableModel) table.getModel()).isLastColumnEmpty()) {
   columns--;
  }

  columnMargin = tableColumnModel.getColumnMargin();
  // Holds cumulative strip boundaries starting at 0, at most one per column plus that start.
  temp = new int[columns + 1];
  length = 0;

  // Check each column for fit
  for (i = 0; i < columns; i++) {

   columnWidth = tableColumnModel.getColumn(i).getWidth();

   // A column that overflows the page starts a new strip, unless the strip is still empty. Widths
   // 300, 300, 300 on a 500-wide page give boundaries 0, 300, 600, 900; a first column wider than
   // the page gets a strip of its own. The margin is tested but not accumulated.
   if (length > 0 && length + columnWidth + columnMargin > pageWidth) {
    temp[subTableSplitSize + 1] = temp[subTableSplitSize] + length;
    length = columnWidth;
    subTableSplitSize++;
   } else {
    length = length + columnWidth;
   }
  }

  // Final boundary
  if (length > 0) {
   temp[subTableSplitSize + 1] = temp[subTableSplitSize] + length;
   subTableSplitSize++;
  }

  // Increase the temp table by one as we use it as an index
  subTableSplitSize++;

  subTableSplit = new int[subTableSplitSize];

  // Copy from the temporary array into the properly sized array.
  for (i=0; i<subTableSplitSize; i++) {
   subTableSplit[i] = temp[i];
  }

  totalNumPages = (int) (tableHeight / tableHeightOnFullPage);
  // A trailing band counts as a page only if it holds at least one full row.
  if ((tableHeight % tableHeightOnFullPage) >= rowHeight) {
   totalNumPages++;
  }

  // Multiply total pages by horizontal pages
  totalNumPages *= subTableSplitSize - 1;

  // Guarantees at least one page, so an empty table still prints its header.
  if (totalNumPages == 0) {
   totalNumPages++;
  }

  pageinfoCalculated = true;
 }

 /**
  * Prints the specified column information for the given table for
  * the specified page.
  *
  * @param g2 the graphics to print
  * @param pageFormat the format to print the page with
  * @param rowIndex the row index to print
  * @param columnIndex the column index to print
  * @param table the table to print
  */
 public void printTablePart(Graphics2D g2, PageFormat pageFormat, int rowIndex, int columnIndex, JTable table) {

  String pageNumber;
  int pageLeft;
  int pageRight;
  int tableWidthOnPage;
  
  pageNumber = "Page: " + (rowIndex + 1);
  
  // The strip suffix appears only with more than one strip, e.g. "Page: 2-3".
  if (subTableSplitSize > 2) {
   pageNumber += "-" + (columnIndex + 1);
  }
  
  pageLeft = subTableSplit[columnIndex];
  pageRight = subTableSplit[columnIndex + 1];
  tableWidthOnPage = pageRight - pageLeft;

  printFooter(g2, pageNumber);
  printHeader(g2);

  // Horizontally translate the top Subtable into its boundarys
  double clipHeight = Math.min(tableHeightOnFullPage, tableHeight - (rowIndex * tableHeightOnFullPage));

  // Shifts left so the current strip starts at x = 0; the clip keeps other columns off the page.
  g2.translate(-subTableSplit[columnIndex], 0);

  g2.setClip(pageLeft, 0, tableWidthOnPage, (int) headerHeight);
  tableHeader.paint(g2);

  g2.translate(0.0, headerHeight);
  // Shifts the table up so the current row band lands just below the header.
  g2.translate(0.0, -(tableHeightOnFullPage * rowIndex));
  g2.setClip(pageLeft, (int) (tableHeightOnFullPage * rowIndex), tableWidthOnPage, (int) clipHeight);

  // This also clears the selection shown on screen.
  table.clearSelection();
  table.paint(g2);

  // Calculate dimensions of border
  double pageTop = (tableHeightOnFullPage * rowIndex) - headerHeight;

  // Draw border
  g2.drawRect(pageLeft, (int) pageTop, tableWidthOnPage, (int) (clipHeight + headerHeight));
 }
 
 /**
  * Prints the information for the page header.
  *
  * @param g2 the graphics to print
  */
 public void printHeader(Graphics2D g2) {
	
	 JLabel temp = new JLabel(header);
	 double width = temp.getPreferredSize().getWidth();
	 
	 // A header wider than the page is left-aligned instead of centred.
	 if (width > pageWidth) {
		 width = 0.0;
	 } else {
		 width = (pageWidth / 2) - (width / 2);
	 }
	 
	 g2.drawString(header, (int) width, fontHeight);
	 // Moves the origin below the header; everything drawn afterwards on this page is offset by
	 // it.
	 g2.translate(0, fontHeight * 2);
 }
 
 /**
  * Prints the information for the page footer.
  *
  * @param g2 the graphics to print
  * @param pageNumber the page number of the current page
  */
 public void printFooter(Graphics2D g2, String pageNumber) {
	 
	 String timeStr = time.format(Calendar.getInstance().getTime()).toString();
	 
	 g2.drawString(timeStr, 0, (int) (pageHeight - fontHeight));
	 // The page number sits a fixed offset left of centre, independent of its width.
	 g2.drawString(pageNumber, ((int) pageWidth / 2) - 35, (int) (pageHeight - fontHeight));
 }
}
