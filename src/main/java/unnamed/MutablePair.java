/*
 * Holds two reassignable values of one type, with equality and hashing computed over both fields.
 */
package unnamed;

import androidx.core.util.Pair;

public class MutablePair<T> 
{
    public T first;
    public T second;


    /**
     * Null-safe equality: two nulls are equal, while a null and a non-null are not.
     */
    public static boolean equal(Object lhs, Object rhs) 
    {
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }

    public void setValues(T first, T second) 
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object particpant) 
    {
        if(!(particpant instanceof MutablePair)) 
        {
            return false;
        }
        else 
        {
            MutablePair<?> other = (MutablePair<?>)particpant;
            // Only the runtime class is checked, so pairs with equal contents are equal whatever
            // their type argument.
            return equal(other.first, this.first) && equal(other.second, this.second);
        }
    }

    @Override
    public int hashCode() 
    {
        int firstHash;
        if(this.first == null)
        {
            firstHash = 0;
        }
        else
        {
            firstHash = this.first.hashCode();
        }

        int secondHash;
        if(this.second == null)
        {
            secondHash = 0;
        }
        else {
            secondHash = this.second.hashCode();
        }

        // Null fields hash as 0 and the two hashes are XORed, so (a, b) and (b, a) hash alike.
        return firstHash ^ secondHash;
    }

    @Override
    public String toString() 
    {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
