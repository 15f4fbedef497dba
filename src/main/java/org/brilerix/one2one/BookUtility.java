/*
 * Reads book data bundled with the app through the class loader: the book list from
 * assets/books.json, and each book's pages either from a block text format or from JSON. The text
 * path builds Page and PageContent objects and writes them as JSON into the app cache. The JSON
 * path stores each page and then its contents through the page table helpers. Every reader closes
 * its stream in finally. On I/O errors each prints the stack trace, and getBooksJson also returns
 * null.
 */
package org.brilerix.one2one;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;

public class BookUtility {
	
	/**
	 * Returns null when the asset is missing or unreadable. Otherwise Jackson maps the whole file
	 * onto BookList and each book is logged by its title.
	 */
	public static BookList getBooksJson(Context context) {
        BookList bookList = null;
		URL resource = null;
		ClassLoader loader = context.getClassLoader();
		InputStream jsonStream = null;
	    try {
	        resource = loader.getResource("assets/books.json");
	        if (resource != null) {
	        	jsonStream = resource.openStream();
				ObjectMapper mapper = new ObjectMapper();
	    		bookList = mapper.readValue(jsonStream, BookList.class);
	            for (Book book : bookList.getBooks()) {
	            	Log.d("one2one",book.toString());
	            }
	        }
	    } catch (IOException ioe) {
	    	ioe.printStackTrace();
	    	return null;
		} finally {
			if(jsonStream != null) try { jsonStream.close(); } catch (IOException e) {}
		}
	    return bookList;
	}
		
	/**
	 * Parses a BookList from the given resource path and logs each book; the parsed list is
	 * neither returned nor stored.
	 */
	public static void putBookContentFromJson(Context context, String bookUrl) {
		URL resource = null;
		ClassLoader loader = context.getClassLoader();
		InputStream jsonStream = null;
	    try {
	        resource = loader.getResource(bookUrl);
	        if (resource != null) {
	        	jsonStream = resource.openStream();
				ObjectMapper mapper = new ObjectMapper();
	    		BookList bookList = mapper.readValue(jsonStream, BookList.class);
	            for (Book book : bookList.getBooks()) {
	            	Log.d("one2one",book.toString());
	            }
	        }
	    } catch (IOException ioe) {
	    	ioe.printStackTrace();
		} finally {
			if(jsonStream != null) try { jsonStream.close(); } catch (IOException e) {}
		}
	}

    public static void parsePageContentsFromText(Context context, Book book) {
        URL resource = null;
        ClassLoader loader = context.getClassLoader();
        InputStream jsonStream = null;
        try {
            resource = loader.getResource(book.getUrl());
            if (resource != null) {
                jsonStream = resource.openStream();
                // InputStreamReader is given no charset here, so the platform default charset
                // decodes the text.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonStream));
                ArrayList<String> lines = new ArrayList<String>();
                // Text format: blocks of "name=value" lines, each ended by a blank line or the end. A
                // new filename starts a new page numbered 1, 2, ...; blocks with the same filename
                // add content to the current page.
                String line, prevFilename="";
                int pageNumber = 0;
                PageList pageList = new PageList();
                Page page = null;
                // The loop keeps running after the end of the file while lines are still buffered,
                // so a last block with no trailing blank line is still processed once. When the
                // file and the buffer are both exhausted, the loop stops.
                while((line = bufferedReader.readLine()) != null || !lines.isEmpty()) {
                    // a blank line, or the end of the file, ends one content block
                    if (line == null || line.trim().equals("")) {
                        BookContent bc = new BookContent(lines);
                        lines.clear();
                        // A block that repeats the previous filename reuses the page from the
                        // block before, so blocks for one file must be consecutive; a filename
                        // that comes back later starts another page.
                        if (!prevFilename.equals(bc.getFilename())) {
                            prevFilename = bc.getFilename();
                            pageNumber++;
                            page = new Page();
                            page.setBookId(book.getId());
                            page.setPageNumber(pageNumber);
                            page.setFilename(bc.getFilename());
                            page.setTitle(bc.getTitle());
                            page.setChapter(bc.getChapter());
                            pageList.getPages().add(page);
                        }
                        // Each block becomes one PageContent on the current page, added in file
                        // order.
                        PageContent pc = new PageContent();
                        pc.setPageId(page.getId());
                        pc.setAid(bc.getAid());
                        pc.setCssclass(bc.getCssclass());
                        pc.setContent(bc.getContent());
                        page.getPageContents().add(pc);
                    } else {
                        lines.add(line);
                    }
                }
                /* save page list to file */
                StringWriter sw = new StringWriter();
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.writeValue(sw, pageList);
                } catch (IOException e) {
                }
                // The cache file is named after the book key, for example "basics" gives
                // basics.json in the app's cache folder. If serialising failed, an empty file is
                // written.
                FileWriter fw = new FileWriter(context.getCacheDir() + "/" + book.getKey() + ".json");
                fw.write(sw.toString());
                fw.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if(jsonStream != null) try { jsonStream.close(); } catch (IOException e) {}
        }
    }

    public static void parsePageContentsFromJson(Context context, Book book) {
        URL resource = null;
        ClassLoader loader = context.getClassLoader();
        InputStream jsonStream = null;
        try {
            // book.getUrl() is a class-loader resource path; nothing is stored if it does not
            // resolve.
            resource = loader.getResource(book.getUrl());
            if (resource != null) {
                jsonStream = resource.openStream();
                ObjectMapper mapper = new ObjectMapper();
                PageList pageList = mapper.readValue(jsonStream, PageList.class);
                for(Page page:pageList.getPages()) {
                    // Each page takes the book's current id, so the book should be stored first;
                    // an unsaved book would give its pages id 0.
                    page.setBookId(book.getId());
                    PageTableHelper.createPage(page);
                    for(PageContent pc:page.getPageContents()) {
                        // Runs after createPage, so each content reads the page id as it stands
                        // once the page has been stored.
                        pc.setPageId(page.getId());
                        PageContentTableHelper.createContent(pc);
                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if(jsonStream != null) try { jsonStream.close(); } catch (IOException e) {}
        }
    }
}
