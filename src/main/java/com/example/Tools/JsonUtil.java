/*
 * Fills new instances of a class from JSON by reflection. For each declared field whose name
 * equals a JSON key, it calls every declared method whose name equals "set" plus that key,
 * ignoring case, passing the value read according to the field's type name. getListFromJA does
 * this for each array element and getModelFomJO for one object. Only members declared by the class
 * itself are considered, and the class needs an accessible no-argument constructor.
 */
package com.example.Tools;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil{
	public static <T> List<T> getListFromJA(Class<T> c,JSONArray ja) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, JSONException{
			List<T> list = new ArrayList<T>();
			Method[] ms = c.getDeclaredMethods();
			ArrayList<String> fieldName = new ArrayList<String>();
			ArrayList<String> typeList = new ArrayList<String>();
			// Index-aligned lists of field names and simple type names, leaving out
			// serialVersionUID.
			Field[] fields=c.getDeclaredFields();
			for(int i =0;i<fields.length;i++){
				String name = fields[i].getName();
				Class<?> type = fields[i].getType();
				String typeName = type.getSimpleName();
				if(name.equals("serialVersionUID")) continue;
				fieldName.add(name);
				typeList.add(typeName);
			}
			// A null or empty array yields an empty list.
			if(ja==null||ja.length()<=0) return list;
			for(int i =0;i<ja.length();i++){
				T t = c.newInstance();
				List<String> cname = new ArrayList<String>();
				// Each element must be a JSONObject, or the cast throws.
				JSONObject jo = (JSONObject) ja.get(i);
				Iterator<String> keys = jo.keys();
				while(keys.hasNext()){
					String key = keys.next();
					cname.add(key);
				}
				for(Method m :ms){
					String methodName = m.getName();
					for(int j =0;j<fieldName.size();j++){
						String fn = fieldName.get(j);
						String type = typeList.get(j);
						for(int k =0;k<cname.size();k++){
							// Field names must match keys exactly, but setter names are compared
							// ignoring case; field and key "brandName" match both setBrandName and
							// setbrandname.
							if(fn.equals(cname.get(k))){
								String colName = cname.get(k);
								String tempName = "set"+colName;
								if(methodName.equalsIgnoreCase(tempName)){
									// Only primitive int selects getInt, while "double" matches
									// Double as well through the ignored case. Every other type
									// gets getString, so its setter must accept a String.
									if(type.equals("int")){
										m.invoke(t, jo.getInt(colName));
									}else if(type.equalsIgnoreCase("double")){
										m.invoke(t, jo.getDouble(colName));
									}
									else {
										m.invoke(t, jo.getString(colName));
									}
								}
							}
						}
					}
				}
				list.add(t);
			}
			return list;
	}
	
	/**
	 * Same mapping for one object.
	 */
	public static <T> T getModelFomJO(Class<T> c,JSONObject jo) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, JSONException{
		Method[] ms = c.getDeclaredMethods();
		ArrayList<String> fieldName = new ArrayList<String>();
		ArrayList<String> typeList = new ArrayList<String>();
		Field[] fields=c.getDeclaredFields();
		// The instance is returned even if no key matches, with only its constructor's values.
		T t = c.newInstance();
		List<String> cname = new ArrayList<String>();
		Iterator<String> keys = jo.keys();
		while(keys.hasNext()){
			String key = keys.next();
			cname.add(key);
		}
		for(int i =0;i<fields.length;i++){
			String name = fields[i].getName();
			Class<?> type = fields[i].getType();
			String typeName = type.getSimpleName();
			if(name.equals("serialVersionUID")) continue;
			fieldName.add(name);
			typeList.add(typeName);
		}

		for(Method m :ms){
			String methodName = m.getName();
			for(int j =0;j<fieldName.size();j++){
				String fn = fieldName.get(j);
				String type = typeList.get(j);
				for(int k =0;k<cname.size();k++){
					if(fn.equals(cname.get(k))){
						String colName = cname.get(k);
						String tempName = "set"+colName;
						if(methodName.equalsIgnoreCase(tempName)){
							if(type.equals("int")){
								m.invoke(t, jo.getInt(colName));
							}else if(type.equalsIgnoreCase("double")){
								m.invoke(t, jo.getDouble(colName));
							}
							else {
								m.invoke(t, jo.getString(colName));
							}
						}
					}
				}
			}
		}
		return t;
	}
}
