/*
 * Reads two bundled asset files into maps from a bundle or deployment name to its deployment key:
 * one from an XML asset, the other from a JSON array asset. The two methods share no state and can
 * be called in any order. Each catches any exception, prints its stack trace and returns whatever
 * entries were collected before the failure, so a missing or malformed asset yields a partial or
 * empty map rather than an error.
 */
package com.sylerex;

import android.content.Context;
import android.util.Log;

import com.microsoft.codepush.react.CodePushUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util {
    /**
     * Scans each element child of the root and reads its BundleType and DelpoymentKey child
     * elements. If a tag repeats, its last occurrence wins. For example,
     * <entry><BundleType>a</BundleType><DelpoymentKey>k</DelpoymentKey></entry> adds a→k.
     */
    public static Map<String, String> parseBundleConfigXml(Context context) {
        Map<String, String> key_map = new HashMap<>();
        try (InputStream inputStream = context.getAssets().open("bundleConfig.xml")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);
            Element root = document.getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node sub_node = nodeList.item(i);
                if (sub_node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) sub_node;
                    NodeList config = element.getChildNodes();
                    // Reset for every entry so a value from the previous entry never carries over.
                    String BundleType = "";
                    String DelpoymentKey = "";
                    for (int j = 0; j < config.getLength(); j++) {
                        Node sub_node2 = config.item(j);
                        // Logs every child node, including text and whitespace nodes, because it
                        // runs before the element-type check.
                        Log.i("Util", "getNodeType=" + sub_node2.getNodeName());
                        if (sub_node2.getNodeType() == Node.ELEMENT_NODE) {
                            Element element2 = (Element) sub_node2;
                            if (element2.getNodeName().equals("BundleType")) {
                                BundleType = element2.getTextContent();
                            } else if (element2.getNodeName().equals("DelpoymentKey")) {
                                DelpoymentKey = element2.getTextContent();
                            }
                        }
                    }

                    // Entries without a BundleType are dropped. A missing key is stored as an
                    // empty string, and a repeated BundleType overwrites the earlier one.
                    if (!BundleType.isEmpty())
                        key_map.put(BundleType, DelpoymentKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key_map;
    }

    /**
     * Expects a top-level JSON array of objects. Missing fields default to an empty string,
     * objects with an empty deploymentName are skipped, and a later duplicate name overwrites an
     * earlier one.
     */
    public static Map<String, String> parseBundleConfigJson(Context context) {
        Map<String, String> bundle_map = new HashMap<>();
        try {
            InputStream inputStream = context.getAssets().open("deployment.json");
            String result = CodePushUtils.getStringFromInputStream(inputStream);
            JSONArray deployToArray = new JSONArray(result);
            for (int i = 0; i < deployToArray.length(); i++) {
                JSONObject object = deployToArray.getJSONObject(i);
                String deploymentName = object.optString("deploymentName", "");
                String deploymentKey = object.optString("deploymentKey", "");
                if (!deploymentName.isEmpty()) {
                    bundle_map.put(deploymentName, deploymentKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle_map;
    }

}
