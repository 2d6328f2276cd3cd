package com.amazon.insights.abtest.cache;

import com.amazon.insights.abtest.AppVariation;

import java.util.Map;
import java.util.Set;

/**
 * Cache of A/B test variations keyed by project name, so a project holds at most one variation at
 * a time. The Map results never hold two variations for one project.
 */
public interface AppVariationCache {

  /**
   * Inserts an AppVariation into the cache.
   * 
   * @param appVariation
   *          The AppVariation to insert into the cache.
   * @return True if the AppVariation was inserted into the cache, false
   *         otherwise.
   */
  public boolean put(AppVariation appVariation);

  /**
   * Determines if the provided AppVariation is already in the cache.
   * 
   * @param appVariation
   *          The AppVariation to check for in the cache.
   * @return True if the provided AppVariation is already contained in the cache,
   *         false otherwise.
   */
  public boolean contains(AppVariation appVariation);

  /**
   * Retrieves all the active variations from the cache.
   * 
   * @param projects
   *          The names of the projects for which to retrieve variations.
   * @return Returns a Map object whose keys are {@link String} objects
   *         representing project names and whose values are the associated
   *         active {@link AppVariation} objects.
   */
  public Map<String, AppVariation> getActive(Set<String> projects);

  /**
   * Retrieves all the expired variations from the cache.
   * 
   * @param projects
   *          The names of the projects for which to retrieve variations.
   * @return Returns a Map object whose keys are {@link String} objects
   *         representing the project names and whose values are the associated
   *         expired {@link AppVariation} objects.
   */
  public Map<String, AppVariation> getExpired(Set<String> projects);

  /**
   * Retrieves all the active and expired variations from the cache.
   * 
   * @param projectName
   *          The names of the projects for which to retrieve variations.
   * @return Returns a Map object whose keys are {@link String} objects
   *         representing the project names and whose values are the associated
   *         active and expired {@link AppVariation} objects.
   */
  public Map<String, AppVariation> get(Set<String> projectName);

  /**
   * Retrieves all active and expired variations from the cache regardless of
   * project.
   * 
   * @return Returns a Map object whose keys are all {@link String} objects
   *         representing the project names and whose values are all the
   *         associated active and expired {@link AppVariation} objects.
   */
  public Map<String, AppVariation> getAll();
}
