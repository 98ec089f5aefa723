/*
 * Keeps a window of weighted float samples whose total weight is capped at capacity, and answers
 * weighted percentile queries over it. One list is sorted on demand: by insertion order when
 * adding, so the oldest samples sit at the front to be trimmed, and by value when querying.
 * sortState records the current order so that repeated calls of one kind skip the sort. Evicted
 * samples go into a small pool for reuse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PercentileTracker
{
  public final ArrayList<Sample> samples;
  public final Sample pool[];
  public final int capacity;

  public int totalWeight;
  public int nextOrder;
  public int poolSize;
  public int sortState;

  public PercentileTracker(int capacity)
  {
    final int POOL_SIZE = 5;

    this.capacity = capacity;

    this.pool = new Sample[POOL_SIZE];

    this.samples = new ArrayList<>();

    sortState = -1;
  }

  public void add(int weight, float value)
  {
    sortByOrder();

    Sample sample;

    if(poolSize > 0)
      sample = pool[--poolSize];
    else
      sample = new Sample();

    sample.order = nextOrder++;
    sample.weight = weight;
    sample.value = value;
    samples.add(sample);
    totalWeight += weight;

    // drop or trim the oldest samples until the total weight fits the capacity
    while(totalWeight > capacity)
    {
      int excess = totalWeight - capacity;
      Sample start = samples.get(0);

      int startWeight = start.weight;

      // Example: with capacity 10 and weights 4 and 5, adding weight 3 gives total 12 and excess
      // 2. The oldest sample weighs 4, which is more than 2, so it is trimmed to 2 rather than
      // removed, and the total becomes 10.
      if(startWeight <= excess)
      {
        totalWeight -= startWeight;
        samples.remove(0);

        if(poolSize < pool.length)
          pool[poolSize++] = start;
      }
      else
      {
        start.weight -= excess;
        totalWeight -= excess;
      }
    }
  }

  public final void sortByOrder()
  {
    final int BY_ORDER = 1;

    if(sortState != BY_ORDER)
    {
      Collections.sort(samples, byOrder);
      sortState = BY_ORDER;
    }
  }

  public final void sortByValue()
  {
    final int BY_VALUE = 0;

    if(sortState != BY_VALUE)
    {
      Collections.sort(samples, byValue);
      sortState = BY_VALUE;
    }
  }

  public float percentile(float x)
  {
    sortByValue();

    // w is the target cumulative weight. For example, x of 0.5 with total 10 gives 5, and the
    // first value-sorted sample whose running weight reaches 5 is returned.
    float w = x * totalWeight;

    int cum = 0;

    for(int i = 0; i < samples.size(); i++)
    {
      Sample sample = samples.get(i);
      cum += sample.weight;
      if(cum >= w)
        return sample.value;
    }

    // Reached when the list is empty (giving NaN), or when an x above 1 pushes w past the total
    // weight.
    return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
  }

  public void reset()
  {
    samples.clear();
    sortState = -1;
    nextOrder = 0;
    totalWeight = 0;
  }

  public static class Sample
  {
    public int order;
    public int weight;
    public float value;
  }

  public static final Comparator<Sample> byValue = (a, b) -> Float.compare(a.value, b.value);
  public static final Comparator<Sample> byOrder = (a, b) -> a.order - b.order;
}
