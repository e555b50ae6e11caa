/*
 * Turns HTML text into a tree of HtmlElement nodes and pulls strings back out of such a tree.
 * parseHtml builds the tree with the library's ParseVisitor and retries until a parse succeeds.
 * getTitle and extractText walk a finished tree with collector visitors. decodeEntities works on
 * plain strings apart from any tree: it resolves names found in the static entities map, plus
 * decimal and hexadecimal numeric references. The map is filled once by the static initializer and
 * only read afterwards; every other value these methods use is local to a single call.
 */
package app.html.sanitize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.gr.java_conf.yamato.utils.dom.html.visitor.ParseVisitor;
import jp.gr.java_conf.yamato.utils.dom.html.visitor.TagNameFilter;
import jp.gr.java_conf.yamato.utils.dom.html.visitor.TextCollectorVisitor;
import jp.gr.java_conf.yamato.utils.node.Node;
import jp.gr.java_conf.yamato.utils.node.NodeCollector;
import jp.gr.java_conf.yamato.utils.node.VisitorException;

/**
 * Parses HTML to a representation suitable for sanitization.
 * Also decodes HTML character entities.
 *
 */
public class HtmlParser {
    /** entity name to codepoint map */
    private static Map<String, Integer> entities = new HashMap<String, Integer>();

    static {
        // Keys are case-sensitive entity names without '&' and ';', so "Agrave" and "agrave"
        // differ. Every value is below 0xFFFF. The map is written only in this block.
        entities.put("quot", 34);
        entities.put("amp", 38);
        entities.put("lt", 60);
        entities.put("gt", 62);
        entities.put("nbsp", 160);
        entities.put("iexcl", 161);
        entities.put("cent", 162);
        entities.put("pound", 163);
        entities.put("curren", 164);
        entities.put("yen", 165);
        entities.put("brvbar", 166);
        entities.put("sect", 167);
        entities.put("uml", 168);
        entities.put("copy", 169);
        entities.put("ordf", 170);
        entities.put("laquo", 171);
        entities.put("not", 172);
        entities.put("shy", 173);
        entities.put("reg", 174);
        entities.put("macr", 175);
        entities.put("deg", 176);
        entities.put("plusmn", 177);
        entities.put("sup2", 178);
        entities.put("sup3", 179);
        entities.put("acute", 180);
        entities.put("micro", 181);
        entities.put("para", 182);
        entities.put("middot", 183);
        entities.put("cedil", 184);
        entities.put("sup1", 185);
        entities.put("ordm", 186);
        entities.put("raquo", 187);
        entities.put("frac14", 188);
        entities.put("frac12", 189);
        entities.put("frac34", 190);
        entities.put("iquest", 191);
        entities.put("Agrave", 192);
        entities.put("Aacute", 193);
        entities.put("Acirc", 194);
        entities.put("Atilde", 195);
        entities.put("Auml", 196);
        entities.put("Aring", 197);
        entities.put("AElig", 198);
        entities.put("Ccedil", 199);
        entities.put("Egrave", 200);
        entities.put("Eacute", 201);
        entities.put("Ecirc", 202);
        entities.put("Euml", 203);
        entities.put("Igrave", 204);
        entities.put("Iacute", 205);
        entities.put("Icirc", 206);
        entities.put("Iuml", 207);
        entities.put("ETH", 208);
        entities.put("Ntilde", 209);
        entities.put("Ograve", 210);
        entities.put("Oacute", 211);
        entities.put("Ocirc", 212);
        entities.put("Otilde", 213);
        entities.put("Ouml", 214);
        entities.put("times", 215);
        entities.put("Oslash", 216);
        entities.put("Ugrave", 217);
        entities.put("Uacute", 218);
        entities.put("Ucirc", 219);
        entities.put("Uuml", 220);
        entities.put("Yacute", 221);
        entities.put("THORN", 222);
        entities.put("szlig", 223);
        entities.put("agrave", 224);
        entities.put("aacute", 225);
        entities.put("acirc", 226);
        entities.put("atilde", 227);
        entities.put("auml", 228);
        entities.put("aring", 229);
        entities.put("aelig", 230);
        entities.put("ccedil", 231);
        entities.put("egrave", 232);
        entities.put("eacute", 233);
        entities.put("ecirc", 234);
        entities.put("euml", 235);
        entities.put("igrave", 236);
        entities.put("iacute", 237);
        entities.put("icirc", 238);
        entities.put("iuml", 239);
        entities.put("eth", 240);
        entities.put("ntilde", 241);
        entities.put("ograve", 242);
        entities.put("oacute", 243);
        entities.put("ocirc", 244);
        entities.put("otilde", 245);
        entities.put("ouml", 246);
        entities.put("divide", 247);
        entities.put("oslash", 248);
        entities.put("ugrave", 249);
        entities.put("uacute", 250);
        entities.put("ucirc", 251);
        entities.put("uuml", 252);
        entities.put("yacute", 253);
        entities.put("thorn", 254);
        entities.put("yuml", 255);
        entities.put("OElig", 338);
        entities.put("oelig", 339);
        entities.put("Scaron", 352);
        entities.put("Yuml", 376);
        entities.put("fnof", 402);
        entities.put("circ", 710);
        entities.put("tilde", 732);
        entities.put("Alpha", 913);
        entities.put("Beta", 914);
        entities.put("Gamma", 915);
        entities.put("Delta", 916);
        entities.put("Epsilon", 917);
        entities.put("Zeta", 918);
        entities.put("Eta", 919);
        entities.put("Theta", 920);
        entities.put("Iota", 921);
        entities.put("Kappa", 922);
        entities.put("Lambda", 923);
        entities.put("Mu", 924);
        entities.put("Nu", 925);
        entities.put("Xi", 926);
        entities.put("Omicron", 927);
        entities.put("Pi", 928);
        entities.put("Rho", 929);
        entities.put("Sigma", 931);
        entities.put("Tau", 932);
        entities.put("Upsilon", 933);
        entities.put("Phi", 934);
        entities.put("Chi", 935);
        entities.put("Psi", 936);
        entities.put("Omega", 937);
        entities.put("alpha", 945);
        entities.put("beta", 946);
        entities.put("gamma", 947);
        entities.put("delta", 948);
        entities.put("epsilon", 949);
        entities.put("zeta", 950);
        entities.put("eta", 951);
        entities.put("theta", 952);
        entities.put("iota", 953);
        entities.put("kappa", 954);
        entities.put("lambda", 955);
        entities.put("mu", 956);
        entities.put("nu", 957);
        entities.put("xi", 958);
        entities.put("omicron", 959);
        entities.put("pi", 960);
        entities.put("rho", 961);
        entities.put("sigmaf", 962);
        entities.put("sigma", 963);
        entities.put("tau", 964);
        entities.put("upsilon", 965);
        entities.put("phi", 966);
        entities.put("chi", 967);
        entities.put("psi", 968);
        entities.put("omega", 969);
        entities.put("thetasym", 977);
        entities.put("upsih", 978);
        entities.put("piv", 982);
        entities.put("ensp", 8194);
        entities.put("emsp", 8195);
        entities.put("thinsp", 8201);
        entities.put("zwnj", 8204);
        entities.put("zwj", 8205);
        entities.put("lrm", 8206);
        entities.put("rlm", 8207);
        entities.put("ndash", 8211);
        entities.put("mdash", 8212);
        entities.put("lsquo", 8216);
        entities.put("rsquo", 8217);
        entities.put("sbquo", 8218);
        entities.put("ldquo", 8220);
        entities.put("rdquo", 8221);
        entities.put("bdquo", 8222);
        entities.put("dagger", 8224);
        entities.put("Dagger", 8225);
        entities.put("bull", 8226);
        entities.put("hellip", 8230);
        entities.put("permil", 8240);
        entities.put("prime", 8242);
        entities.put("Prime", 8243);
        entities.put("lsaquo", 8249);
        entities.put("rsaquo", 8250);
        entities.put("oline", 8254);
        entities.put("frasl", 8260);
        entities.put("euro", 8364);
        entities.put("image", 8465);
        entities.put("weierp", 8472);
        entities.put("real", 8476);
        entities.put("trade", 8482);
        entities.put("alefsym", 8501);
        entities.put("larr", 8592);
        entities.put("uarr", 8593);
        entities.put("rarr", 8594);
        entities.put("darr", 8595);
        entities.put("harr", 8596);
        entities.put("crarr", 8629);
        entities.put("lArr", 8656);
        entities.put("uArr", 8657);
        entities.put("rArr", 8658);
        entities.put("dArr", 8659);
        entities.put("hArr", 8660);
        entities.put("forall", 8704);
        entities.put("part", 8706);
        entities.put("exist", 8707);
        entities.put("empty", 8709);
        entities.put("nabla", 8711);
        entities.put("isin", 8712);
        entities.put("notin", 8713);
        entities.put("ni", 8715);
        entities.put("prod", 8719);
        entities.put("sum", 8721);
        entities.put("minus", 8722);
        entities.put("lowast", 8727);
        entities.put("radic", 8730);
        entities.put("prop", 8733);
        entities.put("infin", 8734);
        entities.put("ang", 8736);
        entities.put("and", 8743);
        entities.put("or", 8744);
        entities.put("cap", 8745);
        entities.put("cup", 8746);
        entities.put("int", 8747);
        entities.put("there4", 8756);
        entities.put("sim", 8764);
        entities.put("cong", 8773);
        entities.put("asymp", 8776);
        entities.put("ne", 8800);
        entities.put("equiv", 8801);
        entities.put("le", 8804);
        entities.put("ge", 8805);
        entities.put("sub", 8834);
        entities.put("sup", 8835);
        entities.put("nsub", 8836);
        entities.put("sube", 8838);
        entities.put("supe", 8839);
        entities.put("oplus", 8853);
        entities.put("otimes", 8855);
        entities.put("perp", 8869);
        entities.put("sdot", 8901);
        entities.put("lceil", 8968);
        entities.put("rceil", 8969);
        entities.put("lfloor", 8970);
        entities.put("lang", 9001);
        entities.put("rang", 9002);
        entities.put("loz", 9674);
        entities.put("spades", 9824);
        entities.put("clubs", 9827);
        entities.put("hearts", 9829);
        entities.put("diams", 9830);
    }

    /**
     * parse HTML.
     * Retries after removing the tag named by each parse error.
     * @param content HTML
     * @param conf TagPolicy flags
     * @return parsed HTML
     */
    public static HtmlElement parseHtml(final String content, final int conf) {
        // The policy is created once, outside the loop, so a tag removed after a failed attempt
        // stays removed for every later attempt; conf is handed to TagPolicy as it stands.
        TagPolicy policy = new TagPolicy(conf);
        while (true) {
            try {
                // Each attempt starts from a new root and a new TokenReader over the whole
                // content, so no partial tree from a failed attempt and no already consumed reader
                // carries over. The loop is left only by this return or by an exception escaping
                // it.
                HtmlElement root = new HtmlElement();
                root.accept(new ParseVisitor(new TokenReader(content), policy));
                return root;
            } catch (VisitorException e) {
                // The stack trace is printed for every failed attempt before the retry.
                e.printStackTrace();
                // The retry depends on the cause being a ParseVisitor.ParseException, because its
                // tag name says what the policy must drop next.
                ParseVisitor.ParseException pe = (ParseVisitor.ParseException) e.getCause();
                // Dropping the reported tag from the shared policy is what lets the next pass,
                // which re-parses the content from its start, get past the same error.
                policy.remove(pe.getTagName());
            }
        }
    }

    /**
     * Return the HTML title as displayed in title tags.
     * 
     * @param html Document tree
     * @return title if present, or empty string
     */
    public static String getTitle(HtmlElement html) {
        // The filter collects every node named title in visiting order; only the first one is used
        // below.
        NodeCollector titleFilter = new TagNameFilter(TagName.intern("title"));
        try {
            html.accept(titleFilter);
        } catch (VisitorException ve) {
            // The exception is printed and not rethrown, so any nodes collected before it are
            // still examined.
            ve.printStackTrace();
        }
        List<Node> children = titleFilter.getCollectedNodes();
        if (children.size() > 0) {
            // The text comes from HtmlElement.getText, so entities are decoded and nested tags are
            // left out. With several title elements only the first collected one counts, and the
            // cast requires collected nodes to be HtmlElement instances.
            return ((HtmlElement) children.get(0)).getText();
        }
        
        // A tree with no title element yields the empty string, never null.
        return "";
    }

    /**
     * Decode named and numeric (decimal and hexadecimal) character entities.
     * Unknown or malformed entities are kept as they are.
     * 
    **/
    public static String decodeEntities(String text)
    {
	// text must not be null; an empty string returns empty. "&amp;" gives "&", "&#65;" and
	// "&#x41;" give "A", and "&bogus;" is copied unchanged.
	StringBuilder decoded = new StringBuilder();
	for (int i = 0; i < text.length(); i++) {
	    char ch = text.charAt(i);
	    if (ch == '&') {
		// The candidate entity runs to the first ';' at or after the '&'. indexOf returns -1 when
		// there is none, which fails the length test below and leaves the '&' as literal text.
		int idx = text.indexOf(';', i);
		boolean done = false;
		int outChar = 0;
		// At least one character must sit between '&' and ';', so "&;" is copied unchanged.
		if (idx > i + 1) {
		    String entity = text.substring(i + 1, idx);
		    // The named lookup comes first and is exact in case. No key starts with '#', so
		    // numeric references always fall through to the branches below.
		    Integer ent = entities.get(entity);
		    if (ent == null) {
			// A lone "#" (from "&#;") fails the length test and stays literal.
			if (entity.length() > 1 && entity.charAt(0) == '#') {
			    switch (entity.charAt(1)) {
			    case 'x':
			    case 'X':
				// "&#x;" leaves nothing to parse and is kept as text.
				if (entity.length() > 2) {
				    String hexenc =
					entity.substring(2);
				    try {
					int codePoint =
					    Integer.parseInt(hexenc, 16);
					outChar = codePoint;
					// isValidCodePoint limits the result to 0 through 0x10FFFF, so "&#x110000;"
					// stays literal.
					done = Character.isValidCodePoint(codePoint);
				    } catch (NumberFormatException ignore) {/* ignore */
				    }
				}
				break;
			    default:
				// Any other character after '#' is read as decimal: "&#65;" gives 65, while
				// "&#y1;" fails to parse and is kept.
				String decenc = entity.substring(1);
				try {
				    outChar = Integer.parseInt(decenc);
				    done = Character.isValidCodePoint(outChar);
				} catch (NumberFormatException ignore) {/* ignore */
				}
				break;
			    }

			}
		    } else {
			// A name found in the map always decodes, with no validity check.
			outChar = ent.intValue();
			done = true;
		    }
		}
		if (done) {
		    // appendCodePoint writes two chars for code points above 0xFFFF, so "&#x1F600;"
		    // becomes a surrogate pair.
		    decoded.appendCodePoint(outChar);
		    // Setting i to the ';' index lets the loop's i++ resume just after the entity.
		    i = idx;
		} else {
		    // On failure only the '&' is copied and scanning resumes at the next character, so a
		    // later '&' inside the span is tried again: "&a&amp;" gives "&a&".
		    decoded.append(ch);
		}
	    } else {
		decoded.append(ch);
	    }
	}
	return decoded.toString();
    }

    /**
     * Return the text blocks of the document.
     * 
     * @param html document
     * @param tagNameBlacklist tags whose contents are skipped
     * @return list of text blocks
     */
    public static List<String> extractText(HtmlElement html,
	    Set<TagName> tagNameBlacklist) {
	// The visitor gathers text only, because tags are ignored.
	TextCollectorVisitor tcv = new TextCollectorVisitor();
	tcv.getConfig().setIgnoreTags(true);
	// The blacklist is applied only when given; with null the visitor keeps its own setting for
	// skipped tags.
	if (tagNameBlacklist != null) {
	    tcv.getConfig().setSkippedTags(tagNameBlacklist);
	}
	try {
	    html.accept(tcv);
	} catch (VisitorException e) {
	    // The exception is printed and not rethrown, so the texts gathered before the failure are
	    // still returned.
	    e.printStackTrace();
	}
	return tcv.getTexts();
    }
}
