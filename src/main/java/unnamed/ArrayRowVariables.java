/*
 * Stores one row's terms, a coefficient for each solver variable, as a singly linked list threaded
 * through three parallel arrays: ids, next-slot links and values. The list is kept in ascending id
 * order, so an insert finds its place in one walk from head. tail tracks the highest slot handed
 * out, and full marks that slots up to the array end have been used; after that, freed slots are
 * reused before the arrays double. Adding, putting and removing a term also update the variable's
 * usageCount and its row membership through addToRow/removeFromRow, and every walk is capped at
 * size steps as well as by the -1 link.
 */
package unnamed;

import java.util.Arrays;

public class ArrayRowVariables implements Row.RowVariables {
    /**
     * Coefficients strictly between -0.001 and 0.001 count as zero: addVariable drops them on
     * entry and unlinks a term whose sum lands in that band.
     */
    private static float epsilon = 0.001f;
    /**
     * Number of linked terms, and the bound that stops every list walk.
     */
    int size = 0;
    /**
     * Current array length, doubled on growth, e.g. from 8 to 16.
     */
    private int capacity = 8;
    private SolverVariable lastCandidate = null;
    /**
     * A slot whose id is -1 was freed by removeVariable, and the free-slot scan in the insert
     * methods can pick it up.
     */
    private int[] variableIds = new int[capacity];
    private int[] nextIndices = new int[capacity];
    private float[] values = new float[capacity];
    private int head = -1;  // linked list head pointer
    private int tail = -1;  // last allocated slot
    /**
     * Set once tail reaches the last array index; while it is set, tail stops advancing and
     * instead points at the most recently freed slot.
     */
    private boolean full = false;

    private final Row owner;
    protected final LinearSystem system;

    ArrayRowVariables(Row owner, LinearSystem system) {
        this.owner = owner;
        this.system = system;
    }

    /**
     * Linear walk from head; returns 0 for a variable not in the row, so absence and a zero
     * coefficient look the same to callers.
     */
    @Override
    public final float getVariableValue(SolverVariable variable) {
        int idx = head;
        int count = 0;
        while (idx != -1 && count < size) {
            if (variableIds[idx] == variable.id) {
                return values[idx];
            }
            idx = nextIndices[idx];
            count++;
        }
        return 0;
    }

    @Override
    public boolean contains(SolverVariable variable) {
        int idx = head;
        if (idx == -1) {
            return false;
        }
        int count = 0;
        while (idx != -1 && count < size) {
            if (variableIds[idx] == variable.id) {
                return true;
            }
            idx = nextIndices[idx];
            count++;
        }
        return false;
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * Detaches each linked variable from this row before dropping the list; slot contents stay in
     * place and are overwritten by later inserts.
     */
    @Override
    public final void clear() {
        int idx = head;
        int count = 0;
        while (idx != -1 && count < size) {
            // Ids stored here are used as indices into the system's variable table.
            SolverVariable v = system.variables[variableIds[idx]];
            if (v != null) {
                v.removeFromRow(owner);
            }
            idx = nextIndices[idx];
            count++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    /**
     * Returns the term at list position index by walking from head on every call; null when index
     * is past the end.
     */
    @Override
    public SolverVariable getVariable(int index) {
        int idx = head;
        int count = 0;
        while (idx != -1 && count < size) {
            if (count == index) {
                return system.variables[variableIds[idx]];
            }
            idx = nextIndices[idx];
            count++;
        }
        return null;
    }

    /**
     * Adds value to the variable's coefficient, either linking a new term in id order or summing
     * into the existing one. Example: an existing 2.0 plus -1.9995 gives 0.0005, which is snapped
     * to 0 and unlinked, lowering usageCount and size.
     */
    @Override
    public void addVariable(SolverVariable variable, float value, boolean removeFromDefinition) {
        // check if value is 0
        if (value > -epsilon && value < epsilon) return;

        int idx = head;
        // empty list: store in the first slot
        if (idx == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            size++;

            // Advances tail past slot 0 unless the arrays were already marked full.
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        // insert the value in the sorted position
        int count = 0;
        int prevIdx = -1;

        // Because the list is ascending, prevIdx ends on the last node with a smaller id, which is
        // where a new term is linked after; it stays -1 when the new id is the smallest.
        while (idx != -1 && count < size) {
            if (variableIds[idx] == variable.id) {
                values[idx] += value;
                if (values[idx] > -epsilon && values[idx] < epsilon) {
                    values[idx] = 0;
                }

                if (values[idx] == 0) {
                    if (idx == head) {
                        head = nextIndices[idx];
                    } else {
                        nextIndices[prevIdx] = nextIndices[idx];
                    }

                    // The variable is told it left this row only when removeFromDefinition is set;
                    // usageCount drops either way.
                    if (removeFromDefinition) {
                        variable.removeFromRow(owner);
                    }

                    // When full, tail is pointed at the unlinked slot so the next insert tries it
                    // first.
                    if (full) {
                        tail = idx;
                    }
                    variable.usageCount--;
                    size--;
                }
                return;
            }

            if (variableIds[idx] < variable.id) {
                prevIdx = idx;
            }
            idx = nextIndices[idx];
            count++;
        }

        // Calculate the next available slot index
        int nextAvailableSlot = tail + 1;
        // Once full, tail is reused only if its slot was freed (id -1); otherwise the index is
        // pushed past the end to force the scan or the growth below.
        if (full) {
            if (variableIds[tail] == -1) {
                nextAvailableSlot = tail;
            } else {
                nextAvailableSlot = variableIds.length;
            }
        }

        // If the nextAvailableSlot is out of bounds and we have space, find the first free slot
        if (nextAvailableSlot >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    nextAvailableSlot = i;
                    break;
                }
            }
        }

        // If we need to resize the arrays
        if (nextAvailableSlot >= variableIds.length) {
            // Growth appends at the old length: with 8 slots the new term goes to slot 8, capacity
            // becomes 16, and tail is set to 7 so the increment below makes it 8.
            nextAvailableSlot = variableIds.length;
            capacity *= 2;
            full = false;
            tail = nextAvailableSlot - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        // Insert the new variable and its value
        variableIds[nextAvailableSlot] = variable.id;
        values[nextAvailableSlot] = value;

        // Links after prevIdx when a smaller id exists, otherwise the new term becomes head.
        if (prevIdx != -1) {
            nextIndices[nextAvailableSlot] = nextIndices[prevIdx];
            nextIndices[prevIdx] = nextAvailableSlot;
        } else {
            nextIndices[nextAvailableSlot] = head;
            head = nextAvailableSlot;
        }

        variable.usageCount++;
        variable.addToRow(owner);
        size++;
        if (!full) {
            tail++;
        }

        // tail reaching the array length means every slot has been handed out, so full is set and
        // tail is clamped to the last index.
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }

    }


    /**
     * Negates every coefficient in place, e.g. 3x - y becomes -3x + y.
     */
    @Override
    public void invert() {
        int idx = head;
        int count = 0;

        while (idx != -1 && count < size) {
            values[idx] *= -1;
            idx = nextIndices[idx];
            count++;
        }
    }

    /**
     * Coefficient at list position index, found by walking from head; 0 when index is past the
     * end.
     */
    @Override
    public float getValueAt(int index) {
        int idx = head;
        int count = 0;

        while (idx != -1 && count < size) {
            if (count == index) {
                return values[idx];
            }
            idx = nextIndices[idx];
            count++;
        }
        return 0;
    }

    /**
     * Unlinks the variable's term and returns its coefficient, or 0 when it is absent. The slot's
     * id is set to -1 so it can be reused, and prevIdx here tracks the immediate predecessor
     * rather than a sorted position.
     */
    @Override
    public final float removeVariable(SolverVariable variable, boolean removeFromDefinition) {
        // lastCandidate is dropped if it is the variable being removed.
        if (lastCandidate == variable) {
            lastCandidate = null;
        }

        int idx = head;
        if (idx == -1) {
            return 0;
        }

        int count = 0;
        int prevIdx = -1;
        while (idx != -1 && count < size) {
            if (variableIds[idx] == variable.id) {
                if (idx == head) {
                    head = nextIndices[idx];
                } else {
                    nextIndices[prevIdx] = nextIndices[idx];
                }

                if (removeFromDefinition) {
                    variable.removeFromRow(owner);
                }

                variable.usageCount--;
                size--;
                variableIds[idx] = -1;

                if (full) {
                    tail = idx;
                }
                // Unlinking leaves values[idx] intact, so the removed coefficient can still be
                // returned.
                return values[idx];
            }
            prevIdx = idx;
            idx = nextIndices[idx];
            count++;
        }
        return 0;
    }

    /**
     * Replaces row.variable with row's terms: its coefficient c here is read and removed, then
     * each of row's terms is added scaled by c. Example: with 3·x here and x's row holding 2·y -
     * z, this gains 6·y and -3·z, merged with any existing y and z terms, and returns 3.
     */
    @Override
    public float updateFromRow(Row row, boolean removeFromDefinition) {
        float value = getVariableValue(row.variable);
        removeVariable(row.variable, removeFromDefinition);

        Row.RowVariables rowVariables = row.variables;
        int count = rowVariables.getSize();

        // count is read once, before any addVariable call; each getVariable(i) locates row's term
        // by position.
        for (int i = 0; i < count; i++) {
            SolverVariable variable = rowVariables.getVariable(i);
            addVariable(variable, rowVariables.getVariableValue(variable) * value, removeFromDefinition);
        }

        return value;
    }


    /**
     * Divides every coefficient in place; under float rules an amount of 0 gives infinities or NaN
     * rather than an exception.
     */
    @Override
    public void divideByAmount(float amount) {
        int idx = head;
        int count = 0;

        while (idx != -1 && count < size) {
            values[idx] /= amount;
            idx = nextIndices[idx];
            count++;
        }
    }

    /**
     * Sets a coefficient outright instead of adding to it. An exact 0 removes the term with
     * removeFromDefinition true, and an existing term is overwritten. Otherwise a new term is
     * linked in id order, using the same slot choice and growth as addVariable. Small nonzero
     * values are kept, unlike in addVariable.
     */
    @Override
    public final void putVariable(SolverVariable variable, float value) {
        // Remove the variable if value is 0
        if (value == 0) {
            removeVariable(variable, true);
            return;
        }

        int idx = head;
        // Check if the linked list is empty
        if (idx == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            size++;

            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        // Traverse the linked list to find the correct position or if the variable already exists
        int sibling = -1;
        int count = 0;
        while (idx != -1 && count < size) {
            // Overwriting an existing term leaves usageCount and row membership untouched.
            if (variableIds[idx] == variable.id) {
                values[idx] = value;
                return;
            }
            if (variableIds[idx] < variable.id) {
                sibling = idx;
            }
            idx = nextIndices[idx];
            count++;
        }

        // Get the next available index
        int nextAvailableIndex = tail + 1;
        if (full) {
            if (variableIds[tail] == -1) {
                nextAvailableIndex = tail;
            } else {
                nextAvailableIndex = variableIds.length;
            }
        }

        // If past the end but there is still room, reuse the first free slot
        if (nextAvailableIndex >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    nextAvailableIndex = i;
                    break;
                }
            }
        }
        if (nextAvailableIndex >= variableIds.length) {
            // Resize arrays
            nextAvailableIndex = variableIds.length;
            capacity *= 2;

            full = false;
            tail = nextAvailableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);

        }

        // Add the new variable and value
        variableIds[nextAvailableIndex] = variable.id;
        values[nextAvailableIndex] = value;

        // Update links in the linked list
        if (sibling != -1) {
            nextIndices[nextAvailableIndex] = nextIndices[sibling];
            nextIndices[sibling] = nextAvailableIndex;
        } else {
            nextIndices[nextAvailableIndex] = head;
            head = nextAvailableIndex;
        }

        variable.usageCount++;
        variable.addToRow(owner);
        size++;
        if (!full) {
            tail++;
        }

        // A size that reaches the array length also marks the arrays full, alongside the tail
        // check below.
        if (size >= variableIds.length) {
            full = true;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }

    }


    /**
     * Renders each term in list order as " -> value : variable", taking the variable's text from
     * the system table.
     */
    @Override
    public String toString() {
        String result = "";
        int idx = head;
        int count = 0;
        while (idx != -1 && count < size) {
            result += " -> ";
            result += values[idx] + " : ";
            result += system.variables[variableIds[idx]];
            idx = nextIndices[idx];
            count++;
        }
        return result;
    }
}
