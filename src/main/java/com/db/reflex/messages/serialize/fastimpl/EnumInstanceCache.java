/*
 * Maps between the instances of an Enum type and the decimal strings of their ordinals, building
 * both maps for a class lazily by reflection. The first lookup of either kind for a class fills
 * both directions at once from the class's public static final fields whose type is exactly that
 * class, and later lookups read the filled maps. Each thread gets its own cache from
 * getInstance(), so threads that use getInstance() do not share these HashMaps.
 */
package com.db.reflex.messages.serialize.fastimpl;

import com.db.reflex.messages.serialize.Enum;
import com.db.reflex.reflexIIutils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class EnumInstanceCache {
	
	private static final Logger log = Utils.getLogger(EnumInstanceCache.class);
	/**
	 * Keyed by class name; each inner map goes from an ordinal string, such as "3", to the
	 * instance.
	 */
	private Map instanceByOrdinalByClassname = new HashMap();
	/**
	 * Each inner map is keyed by the instance itself, so lookups depend on Enum's equals and
	 * hashCode.
	 */
	private Map ordinalByInstanceByClassname = new HashMap();
	private static ThreadLocal pool = new ThreadLocal(){
		protected Object initialValue() {
			return new EnumInstanceCache();
		}
	};

	private EnumInstanceCache(){}
	
	public static EnumInstanceCache getInstance() {
		return (EnumInstanceCache) pool.get();
	}
	
	/**
	 * Throws NoSuchElementException when no constant of the class has that ordinal string, which
	 * includes a constant whose field could not be read during population.
	 */
	public Enum getInstance(Class enumClass, String ordinal) throws NoSuchElementException {
		Map instanceByOrdinal = getInstanceByOrdinalFor(enumClass);
		Enum instance = (Enum) instanceByOrdinal.get(ordinal);
		if (instance==null)
			throw new NoSuchElementException("No instance for ordinal="+ordinal+" and class="+enumClass.getName());
		return instance;
	}
	
	/**
	 * Returns the ordinal recorded at population time; an instance that matches none of the
	 * class's constants under equals raises NoSuchElementException.
	 */
	public String getRegisteredOrdinal(Class enumClass, Enum instance) throws NoSuchElementException {
		Map ordinalByInstance = getOrdinalByInstanceFor(enumClass);
		String ordinal = (String) ordinalByInstance.get(instance);
		if (ordinal==null)
			throw new NoSuchElementException("The instance is not built-in. Ordinal="+instance.getOrdinal());
		return ordinal;
	}
	
	private Map getInstanceByOrdinalFor(Class enumClass){
		Map m = (Map) instanceByOrdinalByClassname.get(enumClass.getName());
		if (m==null) {
			populateCacheForClass(enumClass);
			// The recursion stops after one step because populateCacheForClass has just stored a
			// map under this class name.
			return getInstanceByOrdinalFor(enumClass);
		}
		else return m;
	}
	
	private Map getOrdinalByInstanceFor(Class enumClass){
		Map m = (Map) ordinalByInstanceByClassname.get(enumClass.getName());
		if (m==null) {
			populateCacheForClass(enumClass);
			return getOrdinalByInstanceFor(enumClass);
		}
		else return m;
	}
	
	private void populateCacheForClass(Class enumClass){
		// Both maps are stored before any field is read, so a class with no qualifying fields
		// still gets empty maps and is not scanned again.
		instanceByOrdinalByClassname.put(enumClass.getName(), new HashMap());
		ordinalByInstanceByClassname.put(enumClass.getName(), new HashMap());
		Map instanceByOrdinal = (Map) instanceByOrdinalByClassname.get(enumClass.getName());
		Map ordinalByInstance = (Map) ordinalByInstanceByClassname.get(enumClass.getName());
		Field[] fields = getBuiltInInstancesForClass(enumClass);
		for (int i=0; i<fields.length; i++) {
			
			Field f = fields[i];
			try {
				Enum instance = (Enum) f.get(null);
				// If two fields share an ordinal, the later field wins in instanceByOrdinal, while
				// both instances remain keys in ordinalByInstance.
				String ordinal = Integer.toString(instance.getOrdinal());
				instanceByOrdinal.put(ordinal, instance);
				ordinalByInstance.put(instance, ordinal);
			} catch (IllegalArgumentException e) {
				log.error("Can not access a class instance", e);
			} catch (IllegalAccessException e) {
				log.error("Can not access a class instance", e);
			}
			
		}
	}
	
	private static Field[] getBuiltInInstancesForClass(Class c) {
		Field[] fields = c.getFields(); 
		List acceptedFields = new LinkedList();
		for (int i=0; i<fields.length; i++){
			Field f = fields[i];
			int modifiers = f.getModifiers();
			// getFields returns public fields, including inherited ones; the exact type match
			// drops fields declared as a subclass or supertype of c.
			if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && f.getType().equals(c))
				acceptedFields.add(f);
		}
		return (Field[]) acceptedFields.toArray(new Field[acceptedFields.size()]);
	}
	
}
