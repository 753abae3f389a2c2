package raldalor.util;

import raldalor.nmbdaizukan.RssData;

import java.util.Comparator;

/**
 * Orders RssData newest first by the date text. The lists make every date in one format
 * (YYYY.MM.DD hh:mm), so comparing the text compares the dates. date must not be null.
 */
public class StringComparator implements Comparator<RssData> {

	@Override
	public int compare(RssData lhs, RssData rhs) {
		return rhs.date.compareTo(lhs.date);
	}
}
