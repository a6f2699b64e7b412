/*
 * Copies selected fields of an ItemInfo into a JSONObject for an event target. The field list
 * comes from the EventTarget if it sets one; otherwise a default is chosen by the kind of
 * specification behind the item. Each InformationType is translated to an ItemInfo key through
 * keyMap and written under the type's toString name, with array types written as JSONArrays. Only
 * addInformationFromItemInfo is reachable from the package, and it catches every exception.
 */
package com.qualara.vis.processors.json;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.interaction.InformationType;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;

import java.util.HashMap;
import java.util.Map;

/**
* This fetches the info from the ItemInfo.
*/
class JsonHelper {
 
 /**
  * Every InformationType that can be submitted needs an entry here, because a missing entry hands
  * a null key to info.get.
  */
 private static Map<InformationType, ItemInfo.Key> keyMap = new HashMap<InformationType, ItemInfo.Key>();
 static {
   keyMap.put(InformationType.AESTHETICS, ItemInfo.AESTHETICS_KEY);
   keyMap.put(InformationType.ATTACH, ItemInfo.ATTACH_KEY);
   keyMap.put(InformationType.CASES, ItemInfo.CASES_KEY);
   keyMap.put(InformationType.CLASS, ItemInfo.CLASS_KEY);
   keyMap.put(InformationType.COORDINATES, ItemInfo.COORDINATES_KEY);
   keyMap.put(InformationType.FACET, ItemInfo.FACET_KEY);
   keyMap.put(InformationType.META, ItemInfo.META_KEY);
   keyMap.put(InformationType.NUMERIC_VALUE, ItemInfo.NUMERIC_VALUE_KEY);
   keyMap.put(InformationType.PARAMETERS, ItemInfo.PARAMETERS_KEY);
   keyMap.put(InformationType.PART, ItemInfo.PART_KEY);
   keyMap.put(InformationType.POPUP, ItemInfo.POPUP_KEY);
   keyMap.put(InformationType.TICKS, ItemInfo.TICKS_KEY);
 }
 
 /**
  * Checks run in order and the first match wins. A specification that matches none returns null,
  * and a label returns an empty array; in both cases the caller writes nothing. For example, an
  * axis item with no explicit types gets FACET and TICKS.
  */
 private static InformationType[] getDefaultInformationTypes(Specification specForInfo) {
   InformationType[] infoTypesToSubmit = null;
   if (specForInfo instanceof AxisSpecification) {
     infoTypesToSubmit = new InformationType[] { InformationType.FACET, InformationType.TICKS };
   }
   else if (specForInfo instanceof LabelSpecification) {
     infoTypesToSubmit = new InformationType[0];
   }
   else if (specForInfo instanceof LegendTargetSpecification) {
     infoTypesToSubmit = new InformationType[] { InformationType.TICKS };
   }
   else if (specForInfo instanceof ElementSpecification) {
     infoTypesToSubmit = new InformationType[] { InformationType.FACET,
         InformationType.COORDINATES, InformationType.AESTHETICS };
   }
   return infoTypesToSubmit;
 }
 
 /**
  * Assumes the value stored under itemInfoKey is an Object[]. A null or empty array adds no key at
  * all rather than an empty JSONArray. For example, values {a, b} become [a, b] under key.
  */
 private static void addArray(ItemInfo info, JSONObject object, String key,
     ItemInfo.Key itemInfoKey) {
   Object[] values = (Object[]) info.get(itemInfoKey);
   
   if (values == null || values.length <= 0) {
     return;
   }
   
   JSONArray informationArray = new JSONArray(values.length);
   for (int i = 0; i < values.length; ++i) {
     informationArray.add(values[i]);
   }
   object.put(key, informationArray);
 }
 
 private static void addInformationToJsonObject(ItemInfo info,
     JSONObject object,
     InformationType[] infoTypesToSubmit) {
   for (InformationType key : infoTypesToSubmit) {
     if (key.isArray()) {
       addArray(info, object, key.toString(), keyMap.get(key));
     }
     else {
       // Scalar values are put exactly as returned, with no null check, unlike addArray.
       object.put(key.toString(), info.get(keyMap.get(key)));
     }
   }
 }
 
 private static InformationType[] getInformationTypes(ItemInfo info, EventTarget target) {
   // An explicit list on the target wins even when it is empty, and an empty list then writes
   // nothing.
   InformationType[] informationTypesForJson = target.getInformationTypes();
   if (informationTypesForJson != null) {
     return informationTypesForJson;
   }
   
   // Assumes the identifier is a Specification; if it is not, the ClassCastException is caught in
   // addInformationFromItemInfo.
   Specification specForInfo = (Specification) info.getIdentifier();
   return getDefaultInformationTypes(specForInfo);
 }
 
 static void addInformationFromItemInfo(ItemInfo info, EventTarget target, JSONObject object) {
   try {
     InformationType[] infoTypesToSubmit = getInformationTypes(info, target);
     if (infoTypesToSubmit == null || infoTypesToSubmit.length < 1) {
       return;
     }
     addInformationToJsonObject(info, object, infoTypesToSubmit);
   }
   catch (Exception e) {
     System.out.println(e.getMessage());
   }
 }
}
